/*
 * Drains an input stream on a background thread that the constructor starts, so callers can poll
 * getOutput at any time for the text read so far. The reader thread and callers share the output
 * buffer, and the finished flag marks when the stream reached its end.
 */
package com.norvatro.services.util.stream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AutoStreamReader implements Runnable
{
    private BufferedReader reader = null;

    private StringBuffer output;

    private boolean finished = false;

    public AutoStreamReader(InputStream stream)
    {
        reader = new BufferedReader(new InputStreamReader(stream));
        output = new StringBuffer();
        new Thread(this).start();
    }

    public void run()
    {
        try
        {
            String line = null;

            while ((line = reader.readLine()) != null)
            {
                synchronized (output)
                {
                    // Each collected line is followed by a line break.
                    output.append(line).append('\n');
                }
            }

            this.finished = true;
        }
        catch (IOException e)
        {
            throw new RuntimeException("Streamread failed.", e);
        }
    }

    public String getOutput()
    {
        // While reading is still in progress, the buffer is read under the same lock the reader
        // thread appends with, so a snapshot never holds a half-appended line.
        if (!finished)
        {
            synchronized (output)
            {
                return output.toString();
            }
        }
        else
        {
            return output.toString();
        }

    }
}
