/*
 * Declares storage for per-bundle downtime marks: check one bundle, mark bundles up or down, clear
 * all.
 */
package com.norvatro.osgi.services.downtime;

import com.ibatis.dao.client.Dao;

import org.osgi.framework.Bundle;

public interface DownTimeRegistrationDao extends Dao{

    boolean hasDownTime(Bundle bundle);
    void markNoDownTime(Bundle [] bundles);
    void markDownTime(Bundle [] bundles);
    void clearRegistration();

}
