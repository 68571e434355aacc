package com.welrovo.qfamily.home;

import com.welrovo.qfamily.db.CallRecord;
import com.welrovo.qfamily.db.CallRecordDetail;
import com.welrovo.qfamily.db.TableCallRecord;
import com.welrovo.qfamily.db.TableCallRecordDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules of the call record tables that tab 0 and the record page rest on. */
@RunWith(RobolectricTestRunner.class)
public class CallRecordTablesTest {

    @Test
    public void callsOfOneNumberShareARecordThatKeepsItsName() {
        long first = record("Carl", "13900000009");
        long second = record("", "13900000009");
        record("Dora", "13900000002");
        assertEquals(first, second);
        List<CallRecord> records = TableCallRecord.listCallRecord("13900000009", false);
        assertEquals(1, records.size());
        assertEquals("Carl", records.get(0).getRelativeName());

        TableCallRecord.updateCallRecord("13900000009", "Carlo");
        assertEquals("Carlo", TableCallRecord.getCallRecord(first).getRelativeName());
        assertEquals("Dora", TableCallRecord.listCallRecord("13900000002", false).get(0).getRelativeName());
    }

    @Test
    public void deletingTheLastDetailDeletesTheRecord() {
        long id = record("Carl", "13900000009");
        CallRecordDetail detail = new CallRecordDetail();
        detail.setCallRecordId(id);
        detail.setState(CallRecordDetail.CALLRECORD_STATE_MISSEDCALLIN);
        long detailId = TableCallRecordDetail.insertCallRecordDetail(detail);

        TableCallRecordDetail.deleteCallRecordDetail(id, (int) detailId, "13900000009");
        assertNull(TableCallRecord.getCallRecord(id));
    }

    private static long record(String name, String qid) {
        CallRecord record = new CallRecord();
        record.setRelativeName(name);
        record.setRelativeQid(qid);
        return TableCallRecord.insertCallRecord(record);
    }
}
