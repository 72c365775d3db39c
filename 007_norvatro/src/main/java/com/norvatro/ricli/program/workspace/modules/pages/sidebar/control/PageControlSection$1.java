package com.norvatro.ricli.program.workspace.modules.pages.sidebar.control;
