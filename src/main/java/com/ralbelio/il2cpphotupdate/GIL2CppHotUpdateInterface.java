package com.ralbelio.il2cpphotupdate;

import java.io.File;

/** Java side of the IL2CPP patch: the folder the engine reads a patched global-metadata.dat from. */
public class GIL2CppHotUpdateInterface {
    public static String metaDataPatchDir = null;

    /** Keeps the folder; returns whether it holds a patched global-metadata.dat. */
    public static boolean SetGlobalMetaDataPatchDirEx(String dir) {
        metaDataPatchDir = dir;
        return new File(dir, "global-metadata.dat").isFile();
    }
}
