package com.norvatro.plugins.usermanagement.user.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.impl.sqlmap.AbstractEntityDaoImpl;
import com.norvatro.plugins.usermanagement.user.ExternalUser;
import com.norvatro.plugins.usermanagement.user.UserDao;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.plugins.usermanagement.user.api.User;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager;

/**
 * User DAO backed by iBATIS mapped statements. Each public method only routes the call through its
 * join point class, and the actual logic sits in the matching aw$original$ method, so behaviour
 * changes belong there.
 */
public class UserDaoImpl extends AbstractEntityDaoImpl<User> implements UserDao {

  /**
   * Statement ids are resolved under UserImpl's package name, so moving UserImpl to another
   * package changes every mapped statement id this DAO looks up.
   */
  private static final String NAMESPACE = UserImpl.class.getPackage()
          .getName();
  private static final Class thisClass;

  /**
   * @param daoManager the {@link DaoManager} that manages this DAO
   */
  public UserDaoImpl(DaoManager daoManager) {
    super(daoManager);
  }

  /**
   * {@inheritDoc}
   *
   * @see UserDao#isEmailAddressUnique(User, String)
   */
  public boolean isEmailAddressUnique(User user, String emailAddress) {
    // The two arguments are passed in the same order as the aw$original$ signature, followed by
    // this as the target.
    return UserDaoImpl_1__1740336789__741738679___AW_JoinPoint.invoke(this, user, emailAddress, this);
  }

  /**
   * Implementation of {@link #isEmailAddressUnique(User, String)}
   *
   * @param user the user.
   * @param emailAddress the email address. Not <code>null</code>.
   * @return <code>true</code> if the email address is unique.
   */
  boolean aw$original$_AW_$isEmailAddressUnique$_AW_$com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl(User user, String emailAddress) {
    emailAddress = emailAddress.toLowerCase();
    final Map map = new HashMap();
    // The keys "email" and "user" must match the parameter names used in the "count-email"
    // statement. Renaming either key breaks the query.
    map.put("email", emailAddress);
    map.put("user", user);
    // The address counts as unique exactly when the query matches no rows.
    return queryForCount(applyNamespace("count-email"), map) == 0;
  }

  /**
   * {@inheritDoc}
   *
   * @see UserDao#isLoginUnique(User, String)
   */
  public boolean isLoginUnique(User user, String loginName) {
    return UserDaoImpl_1_1292356616_2128790226___AW_JoinPoint.invoke(this, user, loginName, this);
  }

  /**
   * Implementation of {@link #isLoginUnique(User, String)}.
   *
   * @param user the user.
   * @param loginName the login name. Not <code>null</code>.
   * @return <code>true</code> if the login name is unique.
   */
  boolean aw$original$_AW_$isLoginUnique$_AW_$com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl(User user, String loginName) {
    // Same rule as for e-mail addresses: the name is lowercased before counting, and null throws
    // NullPointerException.
    loginName = loginName.toLowerCase();
    final Map map = new HashMap();
    // The keys "login" and "user" must match the parameter names used in the "count-loginnames"
    // statement.
    map.put("login", loginName);
    map.put("user", user);
    return queryForCount(applyNamespace("count-loginnames"), map) == 0;
  }

  /**
   * {@inheritDoc}
   *
   * @see UserDao#getByLogin(String)
   */
  public User getByLogin(String loginName) {
    return UserDaoImpl_1_696235922__195447742___AW_JoinPoint.invoke(this, loginName, this);
  }

  /**
   * Implementation of {@link #getByLogin(String)}.
   *
   * @param loginName the login name. Not <code>null</code>.
   * @return the user.
   */
  User aw$original$_AW_$getByLogin$_AW_$com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl(String loginName) {
    // The login name is passed exactly as given, with no lowercasing.
    return queryForObject(applyNamespace("get-by-login"), loginName);
  }

  /**
   * {@inheritDoc}
   *
   * @see UserDao#getByEmail(String)
   */
  public User getByEmail(String email) {
    return UserDaoImpl_1_1346757631__545079043___AW_JoinPoint.invoke(this, email, this);
  }

  /**
   * Implementation of {@link #getByEmail(String)}.
   *
   * @param email the e-mail to find the user with.
   * @return the user. May be <code>null</code>.
   */
  User aw$original$_AW_$getByEmail$_AW_$com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl(String email) {
    return queryForObject(applyNamespace("get-by-email"), email);
  }

  /**
   * {@inheritDoc}
   *
   * @see UserDao#count()
   */
  public int count() {
    return UserDaoImpl_1__372081671__785339901___AW_JoinPoint.invoke(this, this);
  }

  /**
   * Implementation of {@link #count()}.
   *
   * @return the number of users in the system.
   */
  int aw$original$_AW_$count$_AW_$com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl() {
    // This statement takes no parameter, so null is passed.
    return queryForCount(applyNamespace("count-all-users"), null);
  }

  /**
   * Inserts a new user into the database.
   *
   * @param entity the user. Not <code>null</code>.
   * @see UserDao#create(User)
   */
  public void create(User entity) {
    UserDaoImpl_1_2110030758__400689003___AW_JoinPoint.invoke(this, entity, this);
  }

  /**
   * Implementation of {@link #create(User)}.
   *
   * @param entity the new user. Not <code>null</code>.
   */
  void aw$original$_AW_$create$_AW_$com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl(User entity) {
    // The base-class create runs first, so the user row is only inserted if it returns normally.
    super.create(entity, 3);
    insert(applyNamespace("create"), entity);
  }

  /**
   * Implementation of {@link #getUser(int)}.
   *
   * @param id the user's id.
   * @return the user. <code>null</code> if no user was found under <code>id</code>
   */
  User aw$original$_AW_$get$_AW_$com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl(int id) {
    // The id is boxed because the mapped statement receives an object parameter.
    return queryForObject(applyNamespace("get-single"), Integer.valueOf(id));
  }

  /**
   * Obtains the {@link User} which matches the provided id. If no such user exists, then the return value is
   * <code>null</code>.
   *
   * @param id the user's id.
   * @return the user. <code>null</code> if no user was found under <code>id</code>
   */
  public User getUser(int id) {
    return UserDaoImpl_1_2026625395__1760758434___AW_JoinPoint.invoke(this, id, this);
  }

  /**
   * Implementation for {@link #update(User)}.
   * @param entity the user. Not <code>null</code>
   *
   */
  void aw$original$_AW_$update$_AW_$com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl(User entity) {
    update(applyNamespace("update"), entity);
  }

  /**
   * {@inheritDoc}
   *
   * @see UserDao#update(User)
   */
  public void update(User entity) {
    UserDaoImpl_1_1001398195_1417013558___AW_JoinPoint.invoke(this, entity, this);
  }

  /**
   * Implementation of {@link #applyNamespace(String)}.
   *
   * @param id the id to prefix.
   * @return the fully namespaced id.
   */
  String aw$original$_AW_$applyNamespace$_AW_$com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl(String id) {
    // For example, "create" is resolved within the namespace
    // com.norvatro.plugins.usermanagement.user.
    return super.applyNamespace(id, NAMESPACE);
  }

  /**
   * Lets the join point call the private {@link #applyNamespace(String)}.
   */
  String aw$INVOKE$_AW_$applyNamespace_378625919com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl(String id) {
    return applyNamespace(id);
  }

  private String applyNamespace(String id) {
    return UserDaoImpl_1__50791346_199396784___AW_JoinPoint.invoke(this, id, this);
  }

  /**
   * Implementation for {@link #getClassForId(int)}.
   *
   * @param id the id to check. 
   * @return returns the class to instantiate.
   */
  Class<? extends Entity> aw$original$_AW_$getClassForId$_AW_$com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl(int id) {
    // Ids for which isExternal is true map to ExternalUser. Every other id maps to UserImpl.
    if (isExternal(id)) {
      return ExternalUser.class;
    }
    return UserImpl.class;
  }

  /**
   * Returns the class to instantiate for the entity with the given id.
   */
  @Override
  public Class<? extends Entity> getClassForId(int id) {
    return UserDaoImpl_1__1391876355_169160878___AW_JoinPoint.invoke(this, id, this);
  }

  /**
   * Implementation of {@link #update(Entity)}; delegates to {@link #update(User)}.
   */
  void aw$original$_AW_$update$_AW_$com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl(Entity entity) {
    // Any Entity that is not a User fails here with ClassCastException.
    update((User) entity);
  }

  /**
   * {@inheritDoc}
   *
   * @see UserDao#get(int)
   * @param id the entity's id.
   * @return the user.
   */
  public User get(int id) {
    return (User) UserDaoImpl_1_1269398707_748746142___AW_JoinPoint.invoke(this, id, this);
  }

  /**
   * Implementation of {@link #get(int)}; delegates to {@link #getUser(int)}.
   */
  Entity aw$original$_AW_$get$_AW_$com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl_2(int id) {
    // Routes through getUser, so its join point applies as well.
    return getUser(id);
  }

  /**
   * Implementation of {@link #create(Entity)}; delegates to {@link #create(User)}.
   */
  void aw$original$_AW_$create$_AW_$com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl(Entity entity) {
    // Any Entity that is not a User fails here with ClassCastException. Otherwise the call goes
    // through create(User) and its join point.
    create((User) entity);
  }

  /**
   * Registers the join points of this class with AspectWerkz.
   */
  private static final void initJoinPoints() {
    // Each call registers one method by name and JVM descriptor against the join point class that
    // the method's public entry point invokes. Renaming a method or changing its signature means
    // changing the matching line here and that class name together.
    JoinPointManager.loadJoinPoint(1, thisClass, "applyNamespace", "(Ljava/lang/String;)Ljava/lang/String;", 2, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl", "applyNamespace", "(Ljava/lang/String;)Ljava/lang/String;", 2, 199396784, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl_1__50791346_199396784___AW_JoinPoint");
    JoinPointManager.loadJoinPoint(1, thisClass, "getClassForId", "(I)Ljava/lang/Class;", 1, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl", "getClassForId", "(I)Ljava/lang/Class;", 1, 169160878, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl_1__1391876355_169160878___AW_JoinPoint");
    JoinPointManager.loadJoinPoint(1, thisClass, "isEmailAddressUnique", "(Lcom/norvatro/plugins/usermanagement/user/api/User;Ljava/lang/String;)Z", 1, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl", "isEmailAddressUnique", "(Lcom/norvatro/plugins/usermanagement/user/api/User;Ljava/lang/String;)Z", 1, -741738679, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl_1__1740336789__741738679___AW_JoinPoint");
    JoinPointManager.loadJoinPoint(1, thisClass, "isLoginUnique", "(Lcom/norvatro/plugins/usermanagement/user/api/User;Ljava/lang/String;)Z", 1, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl", "isLoginUnique", "(Lcom/norvatro/plugins/usermanagement/user/api/User;Ljava/lang/String;)Z", 1, 2128790226, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl_1_1292356616_2128790226___AW_JoinPoint");
    JoinPointManager.loadJoinPoint(1, thisClass, "getByLogin", "(Ljava/lang/String;)Lcom/norvatro/plugins/usermanagement/user/api/User;", 1, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl", "getByLogin", "(Ljava/lang/String;)Lcom/norvatro/plugins/usermanagement/user/api/User;", 1, -195447742, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl_1_696235922__195447742___AW_JoinPoint");
    JoinPointManager.loadJoinPoint(1, thisClass, "getByEmail", "(Ljava/lang/String;)Lcom/norvatro/plugins/usermanagement/user/api/User;", 1, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl", "getByEmail", "(Ljava/lang/String;)Lcom/norvatro/plugins/usermanagement/user/api/User;", 1, -545079043, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl_1_1346757631__545079043___AW_JoinPoint");
    JoinPointManager.loadJoinPoint(1, thisClass, "count", "()I", 1, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl", "count", "()I", 1, -785339901, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl_1__372081671__785339901___AW_JoinPoint");
    JoinPointManager.loadJoinPoint(1, thisClass, "create", "(Lcom/norvatro/plugins/usermanagement/user/api/User;)V", 1, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl", "create", "(Lcom/norvatro/plugins/usermanagement/user/api/User;)V", 1, -400689003, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl_1_2110030758__400689003___AW_JoinPoint");
    JoinPointManager.loadJoinPoint(1, thisClass, "get", "(I)Lcom/norvatro/plugins/usermanagement/user/api/User;", 1, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl", "get", "(I)Lcom/norvatro/plugins/usermanagement/user/api/User;", 1, -1760758434, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl_1_2026625395__1760758434___AW_JoinPoint");
    JoinPointManager.loadJoinPoint(1, thisClass, "update", "(Lcom/norvatro/plugins/usermanagement/user/api/User;)V", 1, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl", "update", "(Lcom/norvatro/plugins/usermanagement/user/api/User;)V", 1, 1417013558, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl_1_1001398195_1417013558___AW_JoinPoint");
    JoinPointManager.loadJoinPoint(1, thisClass, "update", "(Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)V", 4161, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl", "update", "(Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)V", 4161, -368449162, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl_1__21241485__368449162___AW_JoinPoint");
    JoinPointManager.loadJoinPoint(1, thisClass, "get", "(I)Lcom/norvatro/plugins/usermanagement/entity/api/Entity;", 4161, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl", "get", "(I)Lcom/norvatro/plugins/usermanagement/entity/api/Entity;", 4161, 748746142, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl_1_1269398707_748746142___AW_JoinPoint");
    JoinPointManager.loadJoinPoint(1, thisClass, "create", "(Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)V", 4161, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl", "create", "(Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)V", 4161, 2108815573, "com/norvatro/plugins/usermanagement/user/impl/sqlmap/UserDaoImpl_1__1756949530_2108815573___AW_JoinPoint");
  }

  static {
    try {
      // thisClass must be assigned before initJoinPoints runs, because every loadJoinPoint call
      // passes it.
      thisClass = Class.forName("com.norvatro.plugins.usermanagement.user.impl.sqlmap.UserDaoImpl");
      initJoinPoints();
    } catch (Throwable t) {
      // The "throw" keeps the compiler satisfied that the final field thisClass is assigned on
      // every path that completes normally. Any failure here leaves the class unusable.
      throw rethrow(t);
    }
  }

  /**
   * Returns RuntimeException only so callers can write "throw rethrow(t)". The cast to the erased
   * type T lets a checked Throwable pass through without being declared or wrapped.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }
}
