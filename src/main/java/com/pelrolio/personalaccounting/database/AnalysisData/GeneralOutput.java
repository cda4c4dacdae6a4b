package com.pelrolio.personalaccounting.database.AnalysisData;

import unnamed.sk1;

/**
 * There is no constructor or setter, so the fields stay null and 0 unless assigned directly.
 */
public class GeneralOutput {

    @sk1("data")
    public String data;

    @sk1("status")
    public int status;

    public String getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }
}
