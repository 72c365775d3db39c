package com.norvatro.security.authentication.activation;

import com.ibatis.dao.client.Dao;
import com.norvatro.plugins.usermanagement.user.api.User;

public interface ActivationDao extends Dao {
    
    /**
     * Stores a new token for the user; ActivationService calls this only after hasToken returned
     * false.
     */
    void create ( User user, String token );

    /**
     * returns true if the supplied user already has a validation token
     * @param user
     * @return
     */
    boolean hasToken ( User user );
    
    /**
     * returns the user that the token belongs to
     * @param token
     * @return user (or null if the token does not exist)
     */
    User getUserFromToken ( String token );
    
    
    /**
     * return the activation token
     * @param user
     */
    String get ( User user );


    /**
     * Replaces the token stored for the given user with the supplied one.
     */
    void update (User currentUser, String token);

    /**
     * delete an existing token
     * @param user
     */
    void delete ( User user );
}
