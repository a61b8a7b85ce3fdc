package com.bradedor.flashtiku.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules a question-bank text file is checked and read by. */
@RunWith(RobolectricTestRunner.class)
public class TxtStringHelperTest {
    @Test
    public void oddLinesAreNoQuestionsAndAnEmptyAnswerIsEmpty() {
        assertEquals(1, TxtStringHelper.check_txt_rule_callback_n("1.题目\n......\n答案:A\n解析:因为"));
        assertEquals("", TxtStringHelper.getDaanstr("答案:"));
        assertEquals("", TxtStringHelper.getDaanstr("答案："));
        assertEquals("B", TxtStringHelper.getDaanstr("答案：B"));
    }
}
