package com.welrovo.qfamily.ui.more;

/**
 * Result of a payment as the billing SDK's PayTask.pay() returns it, a string of
 * "key={value}" entries joined by ';': resultStatus (9000 paid, 8000 waiting for the channel,
 * anything else failed or cancelled), result and memo.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        int pos = 0;
        while (pos < rawResult.length()) {
            int open = rawResult.indexOf("={", pos);
            if (open < 0) {
                break;
            }
            // A value ends at the "};" before the next entry, or at the last '}'.
            int close = rawResult.indexOf("};", open);
            if (close < 0) {
                close = rawResult.lastIndexOf('}');
            }
            if (close < open + 2) {
                break;
            }
            String key = rawResult.substring(pos, open).trim();
            String value = rawResult.substring(open + 2, close);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            } else if ("memo".equals(key)) {
                memo = value;
            }
            pos = close + 2;
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
