package com.zalteren.jkt48lovers.model;

import java.util.List;

/**
 * Envelope of the server's answers: result "success" or "error", a message, and the data list
 * with its count.
 */
public class ResultModel<T> {
    private String result;
    private String message;
    private List<T> data;
    private int num_data;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getData() {
        return data;
    }

    public int getNum_data() {
        return num_data;
    }
}
