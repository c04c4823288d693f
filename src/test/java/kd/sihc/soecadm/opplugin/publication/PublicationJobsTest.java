/*
 * Exercises publication batch save (soecadm_pubbat), per-person content entry (soecadm_pubper
 * inputpub) and record save (soecadm_pubrec) through host.Jobs, checking success, messages and
 * stored rows. PERSONS opens the store object but does not close it, so each caller that uses it
 * appends the closing brace before the request members. Persons 11 and 12 are the only ones at
 * activitystatus '0' and are in organisation 100. 13 and 15 share that organisation with other
 * statuses, and 14 is in organisation 200.
 */
package kd.sihc.soecadm.opplugin.publication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import host.Jobs;

class PublicationJobsTest {

    private static final String PERSONS = "'store':{'soecadm_pubper':["
            + "{'id':11,'activitystatus':'0','org':{'id':100}},{'id':12,'activitystatus':'0','org':{'id':100}},"
            + "{'id':13,'activitystatus':'2','org':{'id':100}},{'id':14,'activitystatus':'1','org':{'id':200}},"
            + "{'id':15,'activitystatus':'3','org':{'id':100}}]";

    /**
     * Builds batch 500 whose pubper_id holds the id list exactly as given, while per_entity gets
     * one row per trimmed id. For "11,12" that is {'pubperid':11},{'pubperid':12}. The two differ
     * only when the list contains spaces, which the bad-id-list test relies on.
     */
    private static Jobs batchSave(String pubPerIds, String content) {
        String entries = Arrays.stream(pubPerIds.split(",")).map(id -> "{'pubperid':" + id.trim() + "}")
                .reduce((a, b) -> a + "," + b).orElse("");
        return Jobs.run("{" + PERSONS + "},'entity':'soecadm_pubbat','operation':'save','entities':[{'id':500,"
                + "'pubcontent_tag':'" + content + "','pubper_id':'" + pubPerIds + "','per_entity':[" + entries + "]}]}");
    }

    @Test
    void batchSaveLinksTheListedPersonsToTheBatch() {
        Jobs jobs = batchSave("11,12", "公示");
        assertTrue(jobs.success());
        for (long id : new long[] {11, 12}) {
            // Saving the batch writes its id 500 into each listed person's pubbatid and sets that
            // person's activitystatus to '3'.
            assertEquals(500L, jobs.row("soecadm_pubper", id).getLongValue("pubbatid"));
            assertEquals("3", jobs.row("soecadm_pubper", id).getString("activitystatus"));
        }
        assertNull(jobs.row("soecadm_pubper", 13).get("pubbatid"));
        assertEquals("公示", jobs.row("soecadm_pubbat", 500).getString("pubcontent_tag"));
    }

    @Test
    void savingTwoBatchesAtOnceLinksEachOnesPersons() {
        // Each batch lists a different person, so a mix-up between the two would show as 11 or 12
        // carrying the wrong batch id.
        Jobs jobs = Jobs.run("{" + PERSONS + "},'entity':'soecadm_pubbat','operation':'save','entities':["
                + "{'id':500,'pubper_id':'11','per_entity':[{'pubperid':11}]},{'id':501,'pubper_id':'12','per_entity':[{'pubperid':12}]}]}");
        assertTrue(jobs.success());
        assertEquals(500L, jobs.row("soecadm_pubper", 11).getLongValue("pubbatid"));
        assertEquals(501L, jobs.row("soecadm_pubper", 12).getLongValue("pubbatid"));
    }

    @Test
    void batchSaveIsRejectedForATerminatedOrEnteredPerson() {
        // 13 and 14 each give one message, and the whole save fails. The batch is not stored, and
        // even the valid person 11 gets no pubbatid.
        Jobs jobs = batchSave("11,13,14", "公示");
        assertFalse(jobs.success());
        assertEquals(Arrays.asList("任免登记已终止，无法保存。", "仅待录入的单据允许“保存”。"), jobs.messages());
        assertNull(jobs.row("soecadm_pubbat", 500));
        assertNull(jobs.row("soecadm_pubper", 11).get("pubbatid"));
    }

    @Test
    void batchSaveWithABadIdListRollsBackTheBatch() {
        // per_entity is built from the trimmed ids 11 and 12, but pubper_id stays "11, 12" with
        // the space. The save fails and nothing of the batch is kept.
        Jobs jobs = batchSave("11, 12", "公示");
        assertFalse(jobs.success());
        assertNull(jobs.row("soecadm_pubbat", 500));
        assertNull(jobs.row("soecadm_pubper", 11).get("pubbatid"));
    }

    @Test
    void batchContentOverFiftyThousandCharactersIsRejected() {
        // Each 字 is one char in a Java String, so the limit string has length exactly 50000 and
        // passes. One more character makes 50001, which fails.
        String limit = String.join("", Collections.nCopies(50000, "字"));
        assertTrue(batchSave("11", limit).success());
        Jobs jobs = batchSave("11", limit + "字");
        assertFalse(jobs.success());
        assertEquals(Collections.singletonList("公示内容不能超过50000个字符。"), jobs.messages());
    }

    private static Jobs inputPub(String ids) {
        return Jobs.run("{" + PERSONS + "},'entity':'soecadm_pubper','operation':'inputpub','ids':[" + ids + "]}");
    }

    @Test
    void inputPubPassesOnlyPendingPersons() {
        // Unlike the batch save, inputpub stays successful overall while rejecting 13 and 15 one
        // by one, each with its own message.
        Jobs jobs = inputPub("11,13,15");
        assertTrue(jobs.success());
        assertEquals(Collections.singletonList(11L), jobs.successPkIds().toJavaList(Long.class));
        assertEquals(Arrays.asList("“任免登记”已终止，无法“公示内容录入”。", "仅待录入的单据允许“公示内容录入”。"), jobs.messages());
    }

    @Test
    void inputPubOfPersonsOfTwoOrganisationsFailsAsAWhole() {
        // Only the organisation message comes back, with none for 14's status '1', and the whole
        // run fails.
        Jobs jobs = inputPub("11,14");
        assertFalse(jobs.success());
        assertEquals(Collections.singletonList("待公示人员的人事管理组织不同，无法公示内容录入。"), jobs.messages());
    }

    @Test
    void inputPubOfMoreThanTwoHundredPersonsFailsAsAWhole() {
        StringBuilder persons = new StringBuilder();
        StringBuilder ids = new StringBuilder();
        // Builds persons 1 to 201, all at status '0' and with no organisation. Their count of 201
        // is one over the limit of 200 named in the expected message; every id but the first is
        // preceded by a comma.
        for (int id = 1; id <= 201; id++) {
            persons.append(id > 1 ? "," : "").append("{'id':").append(id).append(",'activitystatus':'0'}");
            ids.append(id > 1 ? "," : "").append(id);
        }
        Jobs jobs = Jobs.run("{'store':{'soecadm_pubper':[" + persons + "]},'entity':'soecadm_pubper',"
                + "'operation':'inputpub','ids':[" + ids + "]}");
        assertFalse(jobs.success());
        assertEquals(Collections.singletonList("最多可选择200条数据执行。"), jobs.messages());
    }

    @Test
    void recordSaveIsRejectedWhenTheRegistrationIsTerminated() {
        // The %s slot takes the option members. Entities 7 and 8 are saved against registration 1
        // (validstatus '2'), registration 2 (validstatus '1'), or no registration at all.
        String run = "{'store':{'soecadm_appremreg':[{'id':1,'validstatus':'2'},{'id':2,'validstatus':'1'}]},"
                + "'entity':'soecadm_pubrec','operation':'save','entities':[{'id':7},{'id':8}],'option':{%s}}";
        Jobs terminated = Jobs.run(String.format(run, "'appremregid':'1'"));
        assertFalse(terminated.success());
        // Both entities get the same message, one each, since both are saved with the single
        // registration id from the option.
        assertEquals(Arrays.asList("任免登记已终止，无法保存。", "任免登记已终止，无法保存。"), terminated.messages());
        assertTrue(Jobs.run(String.format(run, "'appremregid':'2'")).success());
        // Without appremregid in the option, the save goes through and both entities are stored.
        assertEquals(2, Jobs.run(String.format(run, "")).rows("soecadm_pubrec").size());
    }
}
