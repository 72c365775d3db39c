package com.norvatro.ricli.components.workbase;
