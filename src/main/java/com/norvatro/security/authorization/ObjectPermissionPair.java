package com.norvatro.security.authorization;

import com.norvatro.security.permissions.WorkplacePermission;

/**
 * A permission needed on a resource. Two pairs are equal when resource and permission are.
 */
public class ObjectPermissionPair {

  private final Object resource;

  private final WorkplacePermission permission;

  public ObjectPermissionPair(Object resource, WorkplacePermission permission) {
    this.resource = resource;
    this.permission = permission;
  }

  public Object getResource() {
    return resource;
  }

  public WorkplacePermission getPermissions() {
    return permission;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof ObjectPermissionPair) {
      ObjectPermissionPair other = (ObjectPermissionPair) obj;
      return (resource == null ? other.resource == null : resource.equals(other.resource))
          && (permission == null ? other.permission == null : permission.equals(other.permission));
    }
    return false;
  }

  @Override
  public int hashCode() {
    return 31 * (resource == null ? 0 : resource.hashCode()) + (permission == null ? 0 : permission.hashCode());
  }

  @Override
  public String toString() {
    return "[" + permission + " on " + resource + "]";
  }
}
