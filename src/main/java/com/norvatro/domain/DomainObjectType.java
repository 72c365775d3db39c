/*
 * Kinds of domain object; DomainObjectResolver takes one to pick a factory or object.
 */
package com.norvatro.domain;

public enum DomainObjectType {
    ENTITY,
    DIRECTORY,
    FILE,
    PAGE,
    OBJECT,
    ABSTRACT_WORKSPACE,
    TEMPLATE,
    FILE_REACTION
}
