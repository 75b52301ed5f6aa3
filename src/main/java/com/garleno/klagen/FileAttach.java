package com.garleno.klagen;

/**
 * One attached file: the name shown in the list and the name under the server's uploads/ path
 * that is downloaded. It has no setters, so its values are fixed when it is built.
 */
public class FileAttach {
    private String file_name;
    private String file_path;

    public FileAttach(String file_name, String file_path) {
        this.file_name = file_name;
        this.file_path = file_path;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_path() {
        return file_path;
    }
}
