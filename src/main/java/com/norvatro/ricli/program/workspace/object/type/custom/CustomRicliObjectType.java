/*
 * Abstract base that ties IRicliWisObjectType to objects whose type is a CustomObjectType,
 * declaring no members of its own.
 */
package com.norvatro.ricli.program.workspace.object.type.custom;

import com.norvatro.plugins.contentmanagement.objects.custom.CustomObject;
import com.norvatro.plugins.contentmanagement.objects.custom.CustomObjectType;
import com.norvatro.ricli.program.workspace.object.type.IRicliWisObjectType;

public abstract class CustomRicliObjectType<ObjectType extends CustomObject<? extends CustomObjectType>> implements IRicliWisObjectType<ObjectType> {

}
