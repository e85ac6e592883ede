/*
 * Reply shape holding the main account's username and a list of sub-account names. Each value is
 * set from the reply and read only through the getters.
 */
package com.galmera.gameplus.impl.object;

import java.util.List;

/** /v1/account/queryExtendAcc: the main account and its sub-accounts. */
public class SmallAccountModel {
    private MasterAcc masterAcc;
    private List<ExtendAcc> extendAccs;

    public MasterAcc getMasterAcc() {
        return masterAcc;
    }

    public List<ExtendAcc> getExtendAccs() {
        return extendAccs;
    }

    public static class MasterAcc {
        private String username;

        public String getUsername() {
            return username;
        }
    }

    /**
     * One sub-account, identified only by accname.
     */
    public static class ExtendAcc {
        private String accname;

        public String getAccname() {
            return accname;
        }
    }
}
