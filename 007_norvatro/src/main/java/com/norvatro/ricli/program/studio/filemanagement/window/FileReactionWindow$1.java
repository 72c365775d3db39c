package com.norvatro.ricli.program.studio.filemanagement.window;
