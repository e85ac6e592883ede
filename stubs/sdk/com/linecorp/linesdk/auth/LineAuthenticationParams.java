/*
 * Stand-in for the LINE SDK's LineAuthenticationParams: the scopes and UI locale of a login.
 */
package com.linecorp.linesdk.auth;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LineAuthenticationParams {
    final ArrayList<String> scopes = new ArrayList<>();
    Locale uiLocale;

    public static class Builder {
        private final LineAuthenticationParams params = new LineAuthenticationParams();

        /**
         * Each call appends the scopes as strings, unlike the SDK's builder, which replaces its
         * list of Scope objects.
         */
        public Builder scopes(List<?> scopes) {
            if (scopes != null) {
                for (Object scope : scopes) {
                    params.scopes.add(String.valueOf(scope));
                }
            }
            return this;
        }

        public Builder uiLocale(Locale uiLocale) {
            params.uiLocale = uiLocale;
            return this;
        }

        public LineAuthenticationParams build() {
            return params;
        }
    }
}
