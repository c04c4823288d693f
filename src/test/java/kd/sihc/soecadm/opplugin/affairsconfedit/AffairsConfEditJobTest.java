/*
 * Saves five affair configurations in one batch to pin which radio-group values need scenes and
 * the scene-condition length limit.
 */
package kd.sihc.soecadm.opplugin.affairsconfedit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import host.Jobs;

class AffairsConfEditJobTest {

    /**
     * 2001 characters, one over the limit, so LONG.substring(1) is exactly 2000 and allowed.
     */
    private static final String LONG = String.join("", Collections.nCopies(2001, "x"));

    @Test
    void everyConfigurationIsCheckedForScenesAndConditionLength() {
        Jobs jobs = Jobs.run("{'entity':'soecadm_affairsconf','operation':'save','entities':["
                + "{'id':1,'radiogroup':'1','sence':[]},"
                + "{'id':2,'radiogroup':'3','sence':[]},"
                + "{'id':3,'radiogroup':'3','sence':[{'sencename':'A','condition':'" + LONG + "'}]},"
                + "{'id':4,'radiogroup':'4','sence':[{'sencename':'A','condition':'" + LONG + "'},"
                + "{'sencename':'B','condition':'" + LONG.substring(1) + "'},{'sencename':'C','condition':'" + LONG + "'}]},"
                + "{'id':5,'radiogroup':'4','sence':[{'sencename':'A','condition':'" + LONG.substring(1) + "'}]}]}");
        // Configuration 1 (radiogroup 1) needs no scene and config 5's 2000-character condition
        // passes. Config 2 has no scene. Config 3's single over-long scene gets the plain message.
        // Config 4 names its over-long scenes A and C but not B.
        assertEquals(Arrays.asList(1L, 5L), jobs.successPkIds().toJavaList(Long.class));
        assertEquals(Arrays.asList("请至少添加一种场景。", "场景条件最多支持2000个字符，请重新输入。",
                "场景条件最多支持2000个字符，请重新输入，超长场景条件的场景有：A C"), jobs.messages());
    }
}
