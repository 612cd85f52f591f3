// Stand-in for WXShareMultiImage's Options (not served): the text that goes with a timeline share.
package com.sch.share;

public class Options {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
