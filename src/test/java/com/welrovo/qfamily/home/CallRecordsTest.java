package com.welrovo.qfamily.home;

import android.app.Activity;

import com.welrovo.qfamily.Activity.CallRecordDetailActivity;
import com.welrovo.qfamily.Activity.MainHomeActivity;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.db.CallRecord;
import com.welrovo.qfamily.db.CallRecordDetail;
import com.welrovo.qfamily.db.TableCallRecord;
import com.welrovo.qfamily.db.TableCallRecordDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Tab 0 lists the call records the calls write; a record's page shows its calls and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class CallRecordsTest {

    @Test
    public void recordIsSeenAndDeleted() {
        Home.backendWith();
        Host host = new Host(RuntimeEnvironment.getApplication());
        MainHomeActivity home = host.signIn(Home.OWNER, "Anna");
        missedCallFrom("Carl", "13900000009");
        host.run(200);
        assertTrue(Host.visibleTexts(home).contains("Carl"));

        Home.clickCell(host, home, 0);
        Activity page = host.top();
        assertTrue(page instanceof CallRecordDetailActivity);
        String texts = Host.visibleTexts(page);
        assertTrue(texts, texts.contains("Carl\n") && texts.contains("13900000009\n") && texts.contains("未接\n"));

        page.findViewById(R.id.delete_call_record_btn).performClick();
        assertTrue(host.runUntilTop(MainHomeActivity.class, 1000));
        host.run(200);
        assertFalse(Host.visibleTexts(home).contains("Carl"));
        assertEquals(0, TableCallRecord.listCallRecord().size());
    }

    /** What a call screen writes for an unanswered incoming call. */
    static void missedCallFrom(String name, String qid) {
        CallRecord record = new CallRecord();
        record.setRelativeName(name);
        record.setRelativeQid(qid);
        record.setRelativeId("1");
        CallRecordDetail detail = new CallRecordDetail();
        detail.setState(CallRecordDetail.CALLRECORD_STATE_MISSEDCALLIN);
        detail.setStartCallTime(System.currentTimeMillis());
        detail.setCallRecordId(TableCallRecord.insertCallRecord(record));
        detail.setEndCallTime(System.currentTimeMillis());
        TableCallRecordDetail.insertCallRecordDetail(detail);
    }
}
