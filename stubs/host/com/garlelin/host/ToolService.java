/*
 * Stand-in for the device's tool app (com.garlelin.tool, action com.garlelin.GET_DEVICE_INFO),
 * another program that is not here: a binder that answers the launcher's getDataByName from a
 * properties file that a person edits (stubs/tool-service.properties).
 */
package com.garlelin.host;

import com.garlelin.aidl.AIDLService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class ToolService extends AIDLService.Stub {

    public static final String ACTION = "com.garlelin.GET_DEVICE_INFO";
    public static final String PACKAGE = "com.garlelin.tool";
    private final Properties values = new Properties();

    public ToolService(File propertiesFile) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(propertiesFile), StandardCharsets.UTF_8);
        try {
            values.load(reader);
        } finally {
            reader.close();
        }
    }

    /**
     * Points the answer of one name elsewhere, such as hotel.server at a server's port.
     */
    public void set(String name, String value) {
        values.setProperty(name, value);
    }

    @Override
    public String getDataByName(String name) {
        return values.getProperty(name);
    }
}
