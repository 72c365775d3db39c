package com.norvatro.ricli.program.studio.filemanagement.view.sidebar;
