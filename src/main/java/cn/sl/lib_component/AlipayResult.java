/*
 * Copies three entries of a raw result map into fields that are read-only once built.
 */
package cn.sl.lib_component;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 的返回结果；resultStatus 为 "9000" 表示支付成功。
 */
public class AlipayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null instead of throwing.
        if (rawResult == null) {
            return;
        }
        // A key missing from the map also leaves its field null.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
