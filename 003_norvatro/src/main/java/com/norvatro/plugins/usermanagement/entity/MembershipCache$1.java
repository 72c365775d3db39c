package com.norvatro.plugins.usermanagement.entity;
