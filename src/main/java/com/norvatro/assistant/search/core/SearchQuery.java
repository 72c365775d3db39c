package com.norvatro.assistant.search.core;

import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;
import com.norvatro.util.KeyValuePair;

import java.util.Collection;

import net.java.dev.properties.Property;
import net.java.dev.properties.container.BeanContainer;
import net.java.dev.properties.container.ObservableIndexed;
import net.java.dev.properties.container.ObservableProperty;

/**
 * A SearchQuery class which encapsulates a query for the search services.
 *
 */
public class SearchQuery implements Cloneable {

    /*
     * Properties
     */
	public final Property<String> searchTerms = ObservableProperty.create();
	/**
	 * Values are boxed types, so a getter may return null for a property that was never set. Unbox
	 * them only after a check.
	 */
	public final Property<Integer> count = ObservableProperty.create();
	public final Property<Integer> startPage = ObservableProperty.create();
	public final Property<Boolean> completeWords = ObservableProperty.create();
	public final Property<Boolean> includeArchive = ObservableProperty.create();
	/**
	 * includeFiles and findReactions have no getter or setter below and can only be reached
	 * through these public fields.
	 */
	public final Property<Boolean> includeFiles = ObservableProperty.create();
	public final Property<Boolean> includeFolders = ObservableProperty.create();
	public final Property<Boolean> findReactions = ObservableProperty.create();
	
	public final Property<Boolean> includeName = ObservableProperty.create();
	public final Property<Boolean> includeDescription = ObservableProperty.create();
	public final Property<Boolean> includeComments = ObservableProperty.create();
	public final Property<Boolean> includeContents = ObservableProperty.create();
	
	/**
	 * The setter for this property is setFileExtension, with a singular name.
	 */
	public final Property<Collection<String>> fileExtensions = ObservableProperty.create();
	
	/**
	 * Pairs of file id and FileVersionNumber. Being indexed and observable, element changes notify
	 * listeners, as do changes to the order of sortSettings.
	 */
	public final ObservableIndexed<KeyValuePair<Integer, FileVersionNumber>> filterFiles = ObservableIndexed.create();

	public final ObservableIndexed<SortField> sortSettings = ObservableIndexed.create();
	
	/**
	 * Creates a new search query and binds it to the bean container.
	 */
	public SearchQuery() {
		// Registers the property fields with BeanContainer. clone() copies through the same
		// container, and the getters and setters only delegate to these properties.
		BeanContainer.bind(this);
	}
	
    /**
     * @return the searchTerms
     */
    public String getSearchTerms() {
        return searchTerms.get();
    }

    /**
     * @param searchTerms the searchTerms to set
     */
    public void setSearchTerms(String searchTerms) {
        this.searchTerms.set(searchTerms);
    }

    /**
     * @return the count
     */
    public Integer getCount() {
        return count.get();
    }

    /**
     * @param count the count to set
     */
    public void setCount(Integer count) {
        this.count.set(count);
    }

    /**
     * @return the startPage
     */
    public Integer getStartPage() {
        return startPage.get();
    }

    /**
     * @param startPage the startPage to set
     */
    public void setStartPage(Integer startPage) {
        this.startPage.set(startPage);
    }

    /**
     * @return the completeWords
     */
    public Boolean isCompleteWords() {
        return completeWords.get();
    }

    /**
     * @param completeWords the completeWords to set
     */
    public void setCompleteWords(Boolean completeWords) {
        this.completeWords.set(completeWords);
    }

    /**
     * @return the includeArchive
     */
    public Boolean isIncludeArchive() {
        return includeArchive.get();
    }

    /**
     * @param includeArchive the includeArchive to set
     */
    public void setIncludeArchive(Boolean includeArchive) {
        this.includeArchive.set(includeArchive);
    }

    /**
     * @return the includeFolders
     */
    public Boolean isIncludeFolders() {
        return includeFolders.get();
    }

    /**
     * @param includeFolders the includeFolders to set
     */
    public void setIncludeFolders(Boolean includeFolders) {
        this.includeFolders.set(includeFolders);
    }

    /**
     * @return the includeName
     */
    public Boolean isIncludeName() {
        return includeName.get();
    }

    /**
     * @param includeName the includeName to set
     */
    public void setIncludeName(Boolean includeName) {
        this.includeName.set(includeName);
    }

    /**
     * @return the includeDescription
     */
    public Boolean isIncludeDescription() {
        return includeDescription.get();
    }

    /**
     * @param includeDescription the includeDescription to set
     */
    public void setIncludeDescription(Boolean includeDescription) {
        this.includeDescription.set(includeDescription);
    }

    /**
     * @return the includeComments
     */
    public Boolean isIncludeComments() {
        return includeComments.get();
    }

    /**
     * @param includeComments the includeComments to set
     */
    public void setIncludeComments(Boolean includeComments) {
        this.includeComments.set(includeComments);
    }

    /**
     * @return the includeContents
     */
    public Boolean isIncludeContents() {
        return includeContents.get();
    }

    /**
     * @param includeContents the includeContents to set
     */
    public void setIncludeContents(Boolean includeContents) {
        this.includeContents.set(includeContents);
    }

    /**
     * @return the fileExtensions
     */
    public Collection<String> getFileExtensions() {
        return fileExtensions.get();
    }

    /**
     * @param fileExtensions the fileExtensions to set
     */
    public void setFileExtension(Collection<String> fileExtensions) {
        this.fileExtensions.set(fileExtensions);
    }

	/**
	 * Clones the search query through the bean container.
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public SearchQuery clone() throws CloneNotSupportedException {
		// Copies through BeanContainer rather than super.clone(). A field-by-field copy would
		// leave both queries sharing the same final property objects, so a change to one would
		// show in the other.
		return BeanContainer.get().clone(this);
	}
}
