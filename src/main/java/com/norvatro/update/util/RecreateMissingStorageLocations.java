/*
 * Command-line tool that reads file and version id pairs from a text file, maps each file id to a
 * nested directory path under a storage root, and either reports which directories and version
 * files are missing or creates them. main checks the arguments and that both paths exist, then
 * calls list or run. Both modes share readIdentifiers and getLocation, and neither touches a
 * database.
 */
package com.norvatro.update.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecreateMissingStorageLocations
{
    private static final String NODE_PREFIX = "node_";
    private static final String CONTENTS_IDENTIFIER = "contents";

    private File storageLocation;
    private File storageContentsFile;

    public RecreateMissingStorageLocations(File storageLocation, File storageContentsFile)
    {
        this.storageLocation = storageLocation;
        this.storageContentsFile = storageContentsFile;
    }

    /**
     * Tool to re-create missing subfolders in the storage location. Needs a
     * storage contents file with one "fileId versionId" pair per line.
     */
    public static void main(String[] args) throws Exception
    {
        // Exactly three arguments are required and the third must be list or execute; anything
        // else prints the usage and returns without touching the disk.
        if (args.length != 3 || (!"list".equals(args[2]) && !"execute".equals(args[2])))
        {
            System.out.println("Usage " + RecreateMissingStorageLocations.class.getSimpleName()
                    + " <storageLocation> <storageContentsFile> list|execute");
            return;
        }
        File storageLocation = new File(args[0]);
        if (!storageLocation.exists())
        {
            System.out.println("Storage location [" + args[0] + "] does not exist");
            return;
        }
        File storageContentsFile = new File(args[1]);
        if (!storageContentsFile.exists())
        {
            System.out.println("Storage contents file [" + args[1] + "] does not exist");
            return;
        }
        RecreateMissingStorageLocations storage = new RecreateMissingStorageLocations(storageLocation, storageContentsFile);
        if ("list".equals(args[2]))
        {
            storage.list();
        }
        else if ("execute".equals(args[2]))
        {
            storage.run();
        }
        else
        {
            // Not reached, because the argument check above already limits the mode to the two
            // handled values.
            throw new IllegalStateException();
        }
    }

    private void run() throws IOException
    {
        System.out.println("running");
        for (Identifier identifier : readIdentifiers())
        {
            File fileLocation = getLocation(identifier.fileId);
            if (!fileLocation.exists())
            {
                // mkdirs also creates any missing parent node directories; a failure is only
                // printed, and processing goes on.
                if (fileLocation.mkdirs())
                {
                    System.out.println("Created [" + fileLocation.getAbsolutePath() + "]");
                }
                else
                {
                    System.out.println("Failed to create [" + fileLocation.getAbsolutePath() + "]");
                }
            }
            File versionFile = new File(fileLocation, identifier.versionId);
            if (!versionFile.exists())
            {
                // Creates an empty file named after the version id; a file that already exists is
                // left untouched.
                if (versionFile.createNewFile())
                {
                    System.out.println("Created [" + versionFile.getAbsolutePath() + "]");
                }
                else
                {
                    System.out.println("Failed to create [" + versionFile.getAbsolutePath() + "]");
                }
            }
        }
        System.out.println("finished");
    }

    private void list() throws IOException
    {
        System.out.println("listing");
        for (Identifier identifier : readIdentifiers())
        {
            File fileLocation = getLocation(identifier.fileId);
            System.out.println(identifier.fileId + " -> " + fileLocation + (fileLocation.exists() ? "" : " <missing>"));
            // A present version file prints an empty string after the arrow, so only missing ones
            // carry a marker.
            System.out.println("  " + identifier.versionId + " -> " + (new File(fileLocation, identifier.versionId).exists() ? "" : " <missing>"));
        }
        System.out.println("finished");
    }

    private class Identifier
    {
        String fileId;
        String versionId;

        public Identifier(String fileId, String versionId)
        {
            this.fileId = fileId;
            this.versionId = versionId;
        }
    }

    private List<Identifier> readIdentifiers() throws IOException
    {
        List<Identifier> identifiers = new ArrayList<Identifier>();
        BufferedReader reader = new BufferedReader(new FileReader(storageContentsFile));
        try
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                // Each line must hold at least two space-separated fields; a shorter line,
                // including a blank one, makes parts[1] throw ArrayIndexOutOfBoundsException, and
                // fields after the second are ignored.
                String[] parts = line.split(" ");
                identifiers.add(new Identifier(parts[0], parts[1]));
            }
            return identifiers;
        }
        finally
        {
            reader.close();
        }
    }

    /**
     * Every character of the file id becomes one nested directory level, ending in a contents
     * directory; for example, id 123 maps to root/node_1/node_2/node_3/contents.
     */
    private File getLocation(String fileId)
    {
        File location = storageLocation;
        for (char c : fileId.toCharArray())
        {
            location = new File(location, NODE_PREFIX + c);
        }
        return new File(location, CONTENTS_IDENTIFIER);
    }

}
