package com.norvatro.plugins.searchengine;

import com.ibatis.dao.client.Dao;

import java.util.List;

/**
 * Reads the search engine's recovery queue (table se_documentqueue): the documents queued for
 * indexing but not yet indexed when the server stopped, each as its id and document type.
 */
public interface DocumentQueueDao extends Dao {

    /**
     * @param types the document types to read, at least one
     * @return the queued documents of these types
     */
    List<TypeIdTuple> get(int... types);

    void delete(TypeIdTuple tuple);

    /**
     * One queued document: its id (wfs_id) and its document type.
     */
    public static class TypeIdTuple {

        private int id;

        private int type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
