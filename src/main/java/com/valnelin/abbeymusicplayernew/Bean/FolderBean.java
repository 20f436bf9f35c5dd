package com.valnelin.abbeymusicplayernew.Bean;

import java.io.Serializable;

/**
 * A music folder and whether the user chose to skip it. Serializable, so the folder list can be
 * saved with ObjectOutputStream.
 */
public class FolderBean implements Serializable {
    private String folderName;
    private String folderPath;
    private boolean skipFolder;

    public FolderBean(String folderName,String folderPath,boolean skipFolder) {
        this.folderName = folderName;
        this.folderPath = folderPath;
        this.skipFolder = skipFolder;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public boolean getSkipFolder() {
        return skipFolder;
    }

    public void setSkipFolder(boolean skipFolder) {
        this.skipFolder = skipFolder;
    }
}
