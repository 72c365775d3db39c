package com.norvatro.entity.sync.ldap.util;

import java.net.InetAddress;

import javax.net.SocketFactory;

/**
 * The settings LdapContextFactory needs to open one connection to an LDAP-server: where the
 * server is, how to authenticate and whether to use SSL and follow referrals.
 */
public class LDAPContextConfiguration {

   private final InetAddress ip;
   private final int port;
   private LDAPAuthenticationType authenticationType;
   private String username;
   private String password;
   private boolean connectSecure;
   private boolean followReferrals;
   private Class<? extends SocketFactory> sslSocketFactoryClass;

   /**
    * Constructor for LDAPContextConfiguration. Without a username the connection is anonymous;
    * SSL and referral following start switched off.
    * @param ip The address of the LDAP-server.
    * @param port The port the LDAP-server listens on.
    * @param authenticationType The way the connection authenticates.
    */
   public LDAPContextConfiguration(InetAddress ip, int port, LDAPAuthenticationType authenticationType) {
      this.ip = ip;
      this.port = port;
      this.authenticationType = authenticationType;
   }

   public InetAddress getIp() {
      return ip;
   }

   public int getPort() {
      return port;
   }

   public LDAPAuthenticationType getAuthenticationType() {
      return authenticationType;
   }

   public void setAuthenticationType(LDAPAuthenticationType authenticationType) {
      this.authenticationType = authenticationType;
   }

   public String getUsername() {
      return username;
   }

   public void setUsername(String username) {
      this.username = username;
   }

   public String getPassword() {
      return password;
   }

   public void setPassword(String password) {
      this.password = password;
   }

   public boolean isConnectSecure() {
      return connectSecure;
   }

   public void setConnectSecure(boolean connectSecure) {
      this.connectSecure = connectSecure;
   }

   public boolean isFollowReferrals() {
      return followReferrals;
   }

   public void setFollowReferrals(boolean followReferrals) {
      this.followReferrals = followReferrals;
   }

   /**
    * The socket factory used for SSL connections, or null for the JDK's default one.
    */
   public Class<? extends SocketFactory> getSslSocketFactoryClass() {
      return sslSocketFactoryClass;
   }

   /**
    * Sets a socket factory of one's own for SSL connections, e.g. one that trusts the server's
    * certificate. JNDI instantiates it through its static getDefault() method.
    */
   public void setSslSocketFactoryClass(Class<? extends SocketFactory> sslSocketFactoryClass) {
      this.sslSocketFactoryClass = sslSocketFactoryClass;
   }
}
