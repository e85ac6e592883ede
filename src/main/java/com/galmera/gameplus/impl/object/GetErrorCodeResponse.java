package com.galmera.gameplus.impl.object;

import java.util.List;

/**
 * The server's error-code table: each entry's text (HTML allowed), how it is shown (type 1 a
 * dialog with button btnText, 2 and 3 a toast) and its button text.
 */
public class GetErrorCodeResponse {
    public List<ErrorCodeItem> list;

    public static class ErrorCodeItem {
        public String code;
        public String message;
        public int type;
        public String btnText;
    }
}
