package com.norvatro.security.authentication.activation;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.util.settings.IUserSettings;
import com.norvatro.util.settings.UserSettings;

import java.util.UUID;

public class ActivationService {
    
    /** name of the general user setting that records the activation */
    private static final String ACTIVATED_NAME = "acceptedTOU";

    /**
     * Created lazily; getInstance is synchronized so concurrent first calls share one instance.
     */
    private static ActivationService instance = null;
    
    public static synchronized ActivationService getInstance() {
        if (instance == null) instance = new ActivationService();
        return instance;
    }
    
    /**
     * returns the user that the token belongs to
     * @param aToken
     * @return user, or null if the token is not linked to a user
     */
    public User getUserFromToken ( String aToken ) {
        // A null token returns null without querying the database.
        if ( aToken == null )
            return null;
        return getDao ().getUserFromToken ( aToken );
    }
    
    /**
     * returns true if the supplied user already has a validation token
     * @param aUser
     * @return
     */
    public boolean hasToken ( User aUser ) {
        return getDao ().hasToken ( aUser );
    }
    
    /**
     * get or create a validation token for the supplied user
     * @param aUser
     * @return
     */
    public String getOrCreateToken(User aUser){
        String token;
        ActivationDao dao = getDao();
        // An existing token is reused, so repeated calls for the same user return the same token.
        if(dao.hasToken(aUser)){
            token = dao.get(aUser);
        }else{
            token = generateToken(aUser);
            dao.create(aUser, token);
        }
        return token;
    }
    
    /**
     * delete an existing token
     * @param aUser
     */
    public void removeToken ( User aUser ) {
        getDao ().delete ( aUser );
    }
    
    /**
     * create a token for the user
     * @param aUser
     * @return
     */
    private String generateToken(User aUser){
        // Random UUID text, always 36 characters including four hyphens.
        String token = UUID.randomUUID().toString();
        return token;
    }
    
    /**
     * get a new ActivationDao
     * @return
     */
    private ActivationDao getDao(){
        return DaoConfigurator.getDao(ActivationDao.class);
    }


    /**
     * stored in the general user settings
     * @param aUser User
     * @return user has accepted conditions of use
     */
    public boolean hasActivated(User aUser) {
        // The default false means a user with no stored setting counts as not activated.
        Boolean activated = (Boolean)new UserSettings (aUser).getUserSetting("general", ACTIVATED_NAME, false);
        return activated;
    }

    /**
     * stored in the general user settings
     * @param aUser User
     */
    public void markActivated(User aUser) {
        // Activation is recorded with no expiry before the token is removed, so getUserFromToken
        // returns null for that token afterwards.
        new UserSettings (aUser).setUserSetting("general", ACTIVATED_NAME, true, IUserSettings.ExpireType.NEVER);
        if(hasToken(aUser)){
            removeToken(aUser);
        }
    }
}
