/*
 * Stand-in for the platform's job client: a dispatched job's task class is created by name and run
 * in the background with the job's parameters.
 */
package kd.bos.schedule.executor;

import host.Background;
import kd.bos.context.RequestContext;
import kd.bos.schedule.api.JobInfo;

public class JobClient {

    private JobClient() {
    }

    public static String dispatch(JobInfo jobInfo) {
        AbstractTask task;
        try {
            task = (AbstractTask) Class.forName(jobInfo.getTaskClassname()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create task " + jobInfo.getTaskClassname(), e);
        }
        RequestContext context = RequestContext.get();
        Background.submit(() -> task.execute(context, jobInfo.getParams()));
        return jobInfo.getId();
    }
}
