/*
 * Builds and reads Lucene documents for the search index, one each for a file version, directory,
 * file reaction, content object, object item or discussion topic. Each parse method fills the
 * wrapped Document through a few field helpers. set, setUnStored and setKeyword also add an
 * unstored reversed copy, setSort adds an unstored, untokenized sort_ copy, and dates are written
 * as millisecond DateTools strings. Each parse writes a document_type, a prefixed id keyword, and
 * the id field that DefaultSecurityProvider reads back.
 */
package com.norvatro.plugins.searchengine.lucene;

import com.norvatro.plugins.contentmanagement.objects.IWisObjectSearchRepresentation;
import com.norvatro.plugins.contentmanagement.objects.IWisObjectSearchRepresentationItem;
import com.norvatro.plugins.discussions.message.Message;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.reactions.FileReaction;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.storage.api.FileContentStoreException;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.plugins.searchengine.IDocument;
import com.norvatro.plugins.searchengine.SearchEngineException;
import com.norvatro.plugins.searchengine.parsing.DocumentParser;
import com.norvatro.plugins.searchengine.util.SearchUtil;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.Language;

import java.net.URL;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * Wrapper class for the lucene document class.
 */

public class LuceneDocument implements IDocument {

    /**
     * Same name as the last id field that DefaultSecurityProvider checks, so topic documents are
     * access-checked through this field.
     */
    public static final String FIELD_TOPIC_ID = "topic_id";

    /**
     * Suffix for the companion field that holds a value reversed, so name gets a name_reversed
     * field.
     */
    public static final String REVERSED_POSTFIX = "_reversed";
    /**
     * reference to the actual lucene document.
     */
    private Document doc;

    public LuceneDocument(Document doc) {
        this.doc = doc;
    }

    public LuceneDocument() {
        doc = new Document();
    }

    public static String getReversedFieldName(String fieldName) {
        return fieldName + REVERSED_POSTFIX;

    }

    /**
     * Returns null when the document has no field of that name.
     */
    public String get(final String fieldName) {
        return doc.get(fieldName);
    }

    /**
     * Expects the millisecond DateTools string written by set(String, Date); any other format
     * surfaces as an unchecked RuntimeException.
     */
    public Date getDate(String fieldName) {
        try {
            return DateTools.stringToDate(doc.get(fieldName));
        } catch (ParseException e) {
            throw new RuntimeException("error parsing date", e);
        }
    }

    public void setDate(String fieldName, Calendar cal) {
        set(fieldName, cal.getTime());
    }

    public void setReversed(String fieldName, String value) {
        // Reverses the whole value character by character, so report becomes troper and a suffix
        // of the original becomes a prefix here.
        String valueReversed = new StringBuffer(value).reverse().toString();
        // Tokenized but not stored, so it is searchable yet cannot be read back; the keyword
        // variant below differs only in being untokenized.
        doc.add(new Field(getReversedFieldName(fieldName), valueReversed, Field.Store.NO, Field.Index.TOKENIZED));
    }

    public void setReversedKeyword(String fieldName, String value) {
        String valueReversed = new StringBuffer(value).reverse().toString();
        doc.add(new Field(getReversedFieldName(fieldName), valueReversed, Field.Store.NO, Field.Index.UN_TOKENIZED));
    }

    /**
     * The reversed copy is added first; calling this again for the same name adds another value
     * rather than replacing the first.
     */
    public void set(String fieldName, String value) {
        setReversed(fieldName, value);
        doc.add(new Field(fieldName, value, Field.Store.YES, Field.Index.TOKENIZED));
    }

    public void set(String fieldName, int value) {
        set(fieldName, value + "");
    }

    public void set(String fieldName, Date value) {
        // Stored untokenized so the whole timestamp stays one term that getDate can parse back; no
        // reversed copy is made for dates.
        doc.add(new Field(fieldName, DateTools.dateToString(value, DateTools.Resolution.MILLISECOND),
                Field.Store.YES, Field.Index.UN_TOKENIZED));
    }

    /**
     * Removes only the field with this exact name; its name_reversed and sort_ companions stay in
     * the document.
     */
    public void remove(final String fieldName) {
        doc.removeField(fieldName);
    }

    /**
     * Indexed and reversed like set but not stored, which suits large text such as contents and
     * reactions.
     */
    public void setUnStored(String fieldName, String value) {
        setReversed(fieldName, value);
        doc.add(new Field(fieldName, value, Field.Store.NO, Field.Index.TOKENIZED));
    }

    /**
     * Stored but not indexed, so a value such as summary can be shown with a hit but never matches
     * a query.
     */
    public void setUnIndexed(String fieldName, String value) {
        doc.add(new Field(fieldName, value, Field.Store.YES, Field.Index.NO));
    }

    /**
     * Index as an untokenized keyword and store the value.
     */
    public void setKeyword(String fieldName, String value) {
        setReversedKeyword(fieldName, value);
        doc.add(new Field(fieldName, value, Field.Store.YES, Field.Index.UN_TOKENIZED));
    }

    public void setSort(String fieldName, Object value) {
        // Sort copies are named sort_ plus the field name, e.g. sort_name; a null value throws
        // NullPointerException at toString.
        fieldName = "sort_" + fieldName;
        //stored untokenized so the field can be sorted on
        doc.add(new Field(fieldName, value.toString(), Field.Store.NO, Field.Index.UN_TOKENIZED));
    }

    public void setSort(final String fieldName, Date value) {
        setSort(fieldName, DateTools.dateToString(value,
                DateTools.Resolution.MILLISECOND));
    }

    /**
     * Copies the value already stored under this name, so it must run after that field is set; if
     * the field is absent, get returns null and the call above throws.
     */
    public void setSort(final String fieldName) {
        setSort(fieldName, get(fieldName));
    }

    public void setKeyword(String fieldName, int value) {
        setKeyword(fieldName, value + "");
    }

    /**
     * Add the document contents to this IDocument
     */
    public void parse(IFileContentVersion fileVersion) throws SearchEngineException {

        DocumentParser parser = new DocumentParser();
        String contents = parser.parse(fileVersion);

        // A null from the parser becomes an empty string, since setUnStored reverses the value and
        // createSummary calls replaceAll on it.
        if (contents == null) {
            contents = "";
        }

        IFile file = fileVersion.getFile();

        set("name", file.getName());
        setSort("name");

        setKeyword("fileExtension", FileType.getExtension(file.getName()));


        setUnStored("contents", contents);
        try {
            // Size is written as a decimal string; when the content store cannot report it, 0 is
            // indexed so sort_size still gets a value.
            setKeyword("size", "" + fileVersion.getSize());
        } catch (FileContentStoreException e) {
            setKeyword("size", "0");
        }

        setSort("size");
        setUnIndexed("summary", createSummary(contents, 500));

        String description = file.getDescription();
        set("description", (description != null) ? description : "");

        set("date_modified", fileVersion.getLastModifiedDate());
        setSort("date_modified");

        // wfs_id holds the file id used for the permission check, and wfd_id holds the parent
        // directory id.
        setKeyword("wfs_id", file.getId());
        setKeyword("wfd_id", file.getParent().getId());
        setKeyword("document_type", IDocument.DOCUMENT_TYPE_FILE);

        //unique identifier in this index for this IDocument
        setKeyword("id", getId(fileVersion));


        this.set("title", parser.getTitle());
        setSort("title");

        this.setKeyword("mft_id", file.getType().getId());

        Entity owner = file.getOwner();

        //fall back to the owner of the parent directory
        if (owner == null)
            owner = file.getParent().getOwner();

        this.setKeyword("wfd_owner_id", owner.getId());

        this.setKeyword("version", fileVersion.getVersionNumber().toString());
        setSort("version");

        this.setKeyword("wis_path", SearchUtil.createWISPath(file.getParent()));

        // File documents are always given language id 0, whereas objects take their language id
        // from the caller.
        setKeyword("ml_id", 0);

        // Each reaction's contents is followed by a space and all are joined into one unstored
        // reactions field; with no reactions it is empty.
        FileReaction[] reactions =
                ServiceLocator.getService(FileReactionFactory.class).
                        getCombinedReactions(fileVersion);

        StringBuilder allReactions = new StringBuilder();
        for (FileReaction reaction : reactions) {
            allReactions.append(reaction.getContents()).append(" ");
        }

        setUnStored("reactions", allReactions.toString());
    }

    public String getId(IFileContentVersion file) {
        // Combines the file id and version number, so each version is its own entry; file 42 at
        // version 3 gives 0_42_3.
        return "0_" + file.getFile().getId() + "_" + file.getVersionNumber();
    }

    /**
     * Add the values we need from the file reaction.
     *
     * @param reaction The reaction to add to this IDocument.
     */
    public void parse(FileReaction reaction) {
        // Reaction documents put the reaction's own id in wfs_id and keep the reacted file in
        // file_id and file_wfs_id, so the permission check loads the reaction rather than the
        // file.
        this.setKeyword("document_type", IDocument.DOCUMENT_TYPE_REACTION);

        this.setKeyword("id", getId(reaction));
        this.setKeyword("wfs_id", reaction.getId());

        this.setKeyword("wfs_owner_id", reaction.getOwner().getId());

        this.set("contents", reaction.getContents());
        this.set("date_modified", reaction.getLastModifiedDate());
        this.setSort("date_modified");

        // This is the reacted version's 0_ id, the same value as the id field of that version's
        // file document.
        this.setKeyword("file_id", getId(reaction.getVersion()));
        this.setKeyword("file_wfs_id", reaction.getFile().getId());

        //save the version number of the reacted file
        this.setKeyword("file_version", reaction.getVersion().getVersionNumber().toString());

        setKeyword("ml_id", 0);
    }

    public String getId(FileReaction reaction) {
        return "6_" + reaction.getId();
    }

    public void parse(IDirectory dir) {

        this.set("name", dir.getName());
        setSort("name");

        String description = dir.getDescription();
        set("description", (description != null) ? description : "");

        this.setKeyword("wfd_owner_id", dir.getOwner().getId());

        this.setKeyword("wfs_id", dir.getId());
        this.setKeyword("document_type", IDocument.DOCUMENT_TYPE_DIRECTORY);
        this.setKeyword("id", getId(dir));

        this.set("date_modified", dir.getLastModifiedDate());
        setSort("date_modified");

        this.setKeyword("wis_path", SearchUtil.createWISPath(dir));

        setKeyword("ml_id", 0);

    }

    public String getId(IDirectory dir) {
        return "1_" + dir.getId();
    }

    /**
     * Gets the id attribute for the url, the identifier for a url is the actual url
     *
     * @param url The URL to get the id from.
     * @return The URL id.
     */
    public String getId(URL url) {
        return "2_" + url.toExternalForm();
    }


    public void parse(IWisObjectSearchRepresentation searchRep, Language language) throws SearchEngineException {
        // Any exception raised while reading the representation or its object is wrapped in a
        // SearchEngineException that names the object.
        try {
            String contents = searchRep.getContent();

            setUnStored("contents", contents);

            setUnIndexed("summary", createSummary(contents, 500));

            setKeyword("object_id", searchRep.getObject().getId());
            setKeyword("document_type", IDocument.DOCUMENT_TYPE_OBJECT);

            setKeyword("id", getId(searchRep));

            // Without a language, the document is indexed under ml_id 0, the same value that file,
            // reaction and directory documents use.
            setKeyword("ml_id", language == null ? 0 : language.getId());

            setKeyword("object_type", searchRep.getObject().getType().getCode());

            setKeyword("site_id", "" + searchRep.getObject().getSite().getId());

            Date modified = searchRep.getObject().getLastModifiedDateTime();

            // When the object has no last-modified time, its creation date is used so
            // date_modified and its sort_ copy are still written.
            if (modified == null) {
                modified = searchRep.getObject().getCreationDate();
            }

            set("date_modified", modified);
            setSort("date_modified");

            set("title", searchRep.getObject().getName());
            setSort("title");

            String description = searchRep.getObject().getDescription();

            //use an empty description when there is none
            set("description", (description != null) ? description : "");

        } catch (Exception e) {
            throw new SearchEngineException("Failed to get the contents of the object: " + searchRep.getObject(),
                    e);
        }
    }

    public String getId(IWisObjectSearchRepresentation searchRep) {
        return "3_" + searchRep.getObject().getId();
    }

    /**
     * Indexes one item of an object's representation as its own object-item document, sharing the
     * object fields and date fallback with the whole-object parse but taking contents, title and
     * description from the item; it wraps no exceptions.
     */
    public void parse(IWisObjectSearchRepresentation searchRep, IWisObjectSearchRepresentationItem objectItem,
                      Language language) {
        String contents = objectItem.getContent();

        setUnStored("contents", contents);

        setUnIndexed("summary", createSummary(contents, 500));

        setKeyword("object_id", searchRep.getObject().getId());
        setKeyword("document_type", IDocument.DOCUMENT_TYPE_OBJECT_ITEM);

        setKeyword("id", getId(searchRep, objectItem));

        setKeyword("ml_id", language == null ? 0 : language.getId());

        setKeyword("object_type", searchRep.getObject().getType().getCode());

        setKeyword("object_name", searchRep.getObject().getName());
        setSort("object_name");

        setKeyword("site_id", "" + searchRep.getObject().getSite().getId());

        Date modified = searchRep.getObject().getLastModifiedDateTime();

        if (modified == null) {
            modified = searchRep.getObject().getCreationDate();
        }

        set("date_modified", modified);
        setSort("date_modified");


        set("title", objectItem.getTitle());
        setSort("title");

        set("description", objectItem.getDescription());
    }

    public String getId(IWisObjectSearchRepresentation searchRep,
                        IWisObjectSearchRepresentationItem objectItem) {
        return "4_" + searchRep.getObject().getId();
    }

    public void parse(Topic topic) {
        //add the messages of the topic as contents
        StringBuilder messages = new StringBuilder();
        // Message bodies are joined in the order getMessages returns them, each followed by a
        // space, and feed both contents and summary.
        for (Message message : topic.getMessages()) {
            messages.append(message.getBody()).append(" ");
        }

        setUnStored("contents", messages.toString());
        set("name", topic.getName());
        setSort("name");
        setKeyword(FIELD_TOPIC_ID, topic.getId());

        //document fields
        setKeyword("document_type", IDocument.DOCUMENT_TYPE_TOPIC);
        setKeyword("id", getId(topic));
        setUnIndexed("summary", createSummary(messages.toString(), 500));

        setDate("date_modified", topic.getModificationDate());
        setSort("date_modified");

        setKeyword("forum_id", topic.getForum().getId());
    }

    public String getId(Topic topic) {
        return "5_" + topic.getId();
    }

    /**
     * Collapses each run of whitespace to one space, then keeps at most length characters; "a\n\n
     * b c" with length 3 gives "a b".
     */
    private String createSummary(final String text, int length) {


        String tempSummary = text;
        tempSummary = tempSummary.replaceAll("\\s+", " ");
        length = Math.min(tempSummary.length(), length);
        return tempSummary.substring(0, length).toString();
    }

    /**
     * Removes the /from_sp_id path segment from the URL.
     *
     * @return cleaned URL.
     */
    public String rebuildURL(final String url) {

        StringBuffer link = new StringBuffer(url);

        // Only the first /from_sp_id is cut, from its slash up to the next slash or the end:
        // /x/from_sp_id/7/y becomes /x/7/y.
        int index1 = link.indexOf("/from_sp_id");
        if (index1 != -1) {
            // The search starts at index1 + 1 to skip the slash that begins the match, otherwise
            // index2 would equal index1 and nothing would be deleted.
            int index2 = link.indexOf("/", index1 + 1);
            if (index2 == -1) {
                index2 = link.length();
            }
            link.delete(index1, index2);
        }
        return link.toString();
    }

    public org.apache.lucene.document.Document getLuceneDocument() {
        return doc;
    }

    @Override
    public String toString() {
        return doc.toString();
    }
}
