/*
 * Nothing is cached: every getValue reads the whole file, and every setValue reads it, changes one
 * key and rewrites the whole map. There is no locking here, so callers such as SynergyEnvironment
 * synchronize themselves.
 */
package com.ea.nimble;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * One component's stored values, kept as a serialized map in a file of the app, so they outlive
 * the process.
 */
public class Persistence
{
    public enum Storage
    {
        DOCUMENT
    }

    private final File m_file;

    /**
     * Package-private: instances come from PersistenceService, one file per component id and
     * storage.
     */
    Persistence(File file)
    {
        m_file = file;
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, Serializable> load()
    {
        // With no file yet the map is empty, so the first getValue of any key returns null.
        if (!m_file.exists())
        {
            return new HashMap<String, Serializable>();
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(m_file)))
        {
            return (HashMap<String, Serializable>) in.readObject();
        }
        catch (Exception e)
        {
            // An unreadable file also reads as empty, and the next setValue overwrites it with a
            // map that holds only the new key.
            Log.Helper.LOGES("Persistence", "Cannot read %s: %s", m_file, e);
            return new HashMap<String, Serializable>();
        }
    }

    public Serializable getValue(String key)
    {
        return load().get(key);
    }

    /**
     * A null value removes the key.
     */
    public void setValue(String key, Serializable value)
    {
        HashMap<String, Serializable> values = load();
        if (value == null)
        {
            values.remove(key);
        }
        else
        {
            values.put(key, value);
        }
        // FileOutputStream truncates the old file before the map is written.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(m_file)))
        {
            out.writeObject(values);
        }
        catch (Exception e)
        {
            Log.Helper.LOGES("Persistence", "Cannot write %s: %s", m_file, e);
        }
    }
}
