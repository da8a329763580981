package com.ea.nimble;

import java.io.File;

public class PersistenceService
{
    /**
     * One store per component id, in the app's files.
     */
    public static Persistence getPersistenceForNimbleComponent(String componentId, Persistence.Storage storage)
    {
        File directory = ApplicationEnvironment.getApplicationContext().getFilesDir();
        return new Persistence(new File(directory, componentId + "." + storage.name().toLowerCase() + ".dat"));
    }
}
