package com.norvatro.plugins.contentmanagement.objects;

/**
 * The parameter of the statement that stores the common row of a new object: the object together
 * with the model id under which the DAO of its kind is registered (see ObjectDaoImpl.register).
 */
public class DaoWisObjectWrapper {

    private final IWisObject<?> wisObject;

    private final int modelId;

    public DaoWisObjectWrapper(IWisObject wisObject, int modelId) {
        this.wisObject = wisObject;
        this.modelId = modelId;
    }

    public IWisObject<?> getWisObject() {
        return wisObject;
    }

    public int getModelId() {
        return modelId;
    }
}
