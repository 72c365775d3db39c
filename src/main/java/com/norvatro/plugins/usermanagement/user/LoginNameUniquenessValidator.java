/*
 * Supplies the stored-data side of a transactional uniqueness check for login names by asking the
 * user DAO.
 */
package com.norvatro.plugins.usermanagement.user;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.util.validation.TransactionalPropertyUniquenessValidator;

public class LoginNameUniquenessValidator extends TransactionalPropertyUniquenessValidator<String, User> {

    @Override
    protected boolean isUniquePersistent(String value, User excludedValue) {
        // The DAO takes the excluded user first and the name second, which is the reverse of this
        // method's order.
        return getDao().isLoginUnique(excludedValue, value);
    }
    
    private UserDao getDao() {
        return DaoConfigurator.getDao(UserDao.class);
    }
}
