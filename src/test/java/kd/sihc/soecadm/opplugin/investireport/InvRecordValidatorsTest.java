/*
 * Runs the investigation-record operations submit, save and finish through host.Jobs and checks
 * which record ids pass and which validation messages come back. Each run call sends the same
 * STORE literal with ids 41 to 45, so the tests differ only in the operation name.
 */
package kd.sihc.soecadm.opplugin.investireport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import host.Jobs;

class InvRecordValidatorsTest {

    /**
     * Records 41 to 43 each point at a different registration (3001 to 3003) and have no evaluator
     * settings. Record 44 sets setexternaleval to '1' but lists no external evaluators. Record 45
     * lists three evaluators: the second repeats the first's phone '138' and the third has no
     * phone.
     */
    private static final String STORE = "'store':{'soecadm_apprem':["
            + "{'id':31,'appremregid':3001,'activityentry':[{'activitybill':1070,'stepno':1},{'activitybill':1060,'stepno':2}]},"
            + "{'id':32,'appremregid':3002,'activityentry':[{'activitybill':1070,'stepno':2},{'activitybill':1060,'stepno':2}]},"
            + "{'id':33,'appremregid':3003,'activityentry':[{'activitybill':1070,'stepno':1},{'activitybill':1060,'stepno':2}]}],"
            + "'soecadm_demevalper':[{'id':11,'appremregid':3001,'activitystatus':'3'},{'id':12,'appremregid':3002,'activitystatus':'3'},"
            + "{'id':13,'appremregid':3003,'activitystatus':'1'}],"
            + "'soecadm_invrecord':[{'id':41,'appremregid':3001},{'id':42,'appremregid':3002},{'id':43,'appremregid':3003},"
            + "{'id':44,'appremregid':3003,'setexternaleval':'1'},{'id':45,'appremregid':3003,'extevaluatorentity':["
            + "{'name':'外甲','phone':'138'},{'name':'外乙','phone':'138'},{'name':'外丙'}]}]}";

    private static Jobs run(String operation) {
        return Jobs.run("{" + STORE + ",'entity':'soecadm_invrecord','operation':'" + operation + "','ids':[41,42,43,44,45]}");
    }

    @Test
    void submitNeedsAnEarlierEvaluationFinished() {
        Jobs jobs = run("submit");
        // Of the five records only 42 and 43 pass. 41 gets the evaluation message and 44 the
        // missing-external-evaluator message; 45 gets one message whose two row errors are joined
        // by CRLF.
        assertEquals(Arrays.asList(42L, 43L), jobs.successPkIds().toJavaList(Long.class));
        assertEquals(Arrays.asList("“民主测评”完成后，才允许“提交”。", "请添加“外部评价者”。",
                "外部评价者第2行：手机号码与第1行重复。\r\n外部评价者第3行：请填写“姓名”和“手机号码”。"), jobs.messages());
    }

    @Test
    void saveLeavesOutExternalEvaluatorsWhichFinishRequires() {
        Jobs save = run("save");
        assertEquals(Arrays.asList(41L, 42L, 43L, 44L), save.successPkIds().toJavaList(Long.class));
        // Save rejects only 45 and reports its two row errors as separate messages, where submit
        // joined them into one. 44 passes because save does not require external evaluators to be
        // present.
        assertEquals(Arrays.asList("外部评价者第2行：手机号码与第1行重复。", "外部评价者第3行：请填写“姓名”和“手机号码”。"), save.messages());
        // A separate finish run, starting from the same store literal, rejects 44 as well as 45.
        assertEquals(Arrays.asList(41L, 42L, 43L), run("finish").successPkIds().toJavaList(Long.class));
    }
}
