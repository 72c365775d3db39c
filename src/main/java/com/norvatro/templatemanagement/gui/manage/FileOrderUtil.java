package com.norvatro.templatemanagement.gui.manage;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateContainer;

import java.util.List;

public class FileOrderUtil
{
    /**
     * Walks the target order and re-reads the container's order on every step, because each move
     * shifts positions. Example: originals [a,b,c], ordered [c,a,b]. At i=0, c is at 2 and moves
     * by -2, giving [c,a,b]. Then a and b already match.
     */
    public static void saveFileOrder(CustomTemplateContainer templateContainer, List<IFile> orderedFiles)
    {
        int position = 0;
        for (int i = 0; i < orderedFiles.size(); i++)
        {
            List<IFile> originalFiles = templateContainer.getTemplatesAsIFile();

            IFile currentFile = orderedFiles.get(i);

            int index = originalFiles.indexOf(currentFile);

            // Otherwise the specified file is not a file that is in the custom template
            // container, and we don't care about it
            if (index < 0)
            {
                continue;
            }
            int target = position++;
            // No need to do anything
            if (index == target)
            {
                continue;
            }
            int distance = target - index;
            templateContainer.move(currentFile, distance);
        }
    }

    /**
     * amount is relative to the current position. The position after removal must lie in
     * 0..size-1, or add throws. An object that is missing gives remove(-1), which throws.
     */
    public static <T> void performMove(List<T> objects, T objectToMove, int amount)
    {
        int currentPos = objects.indexOf(objectToMove);
        int newPos = currentPos + amount;

        objects.remove(currentPos);
        objects.add(newPos, objectToMove);
    }
}
