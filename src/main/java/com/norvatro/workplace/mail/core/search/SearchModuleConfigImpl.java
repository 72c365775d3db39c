/*
 * Supplies the search module's index policy for mail and switches it along with MailIndexer full
 * index runs: AUTO normally, NEVER from fullIndexStarted until fullIndexFinished.
 */
package com.norvatro.workplace.mail.core.search;

import com.norvatro.kernel.search.api.SearchIndexManager;
import com.norvatro.kernel.search.config.api.SearchModuleConfig;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.workplace.mail.api.MailIndexer;
import com.norvatro.workplace.mail.api.event.MailIndexerListenerAdapter;

/**
 * Contains configuration items related to the Workplace Search Engine
 */
public class SearchModuleConfigImpl implements SearchModuleConfig
{
	/**
	 * volatile because the indexer callbacks write it while other threads read it through
	 * getIndexPolicy.
	 */
	private volatile IndexPolicy indexPolicy = IndexPolicy.AUTO;

	/**
	 * SearchModuleConfigImpl constructor
	 */
	public SearchModuleConfigImpl()
	{
		MailIndexer indexer = OsgiServiceLocator.getService(MailIndexer.class);
		indexer.addListener(new MailIndexerListenerAdapter()
		{
			/* (non-Javadoc)
			 * @see com.norvatro.workplace.mail.api.event.MailIndexerListenerAdapter#fullIndexStarted()
			 */
			@Override
			public void fullIndexStarted()
			{
				// The policy is switched before the mail-message and mail-folder indexes are
				// deleted, so the run starts from empty indexes.
				SearchModuleConfigImpl.this.indexPolicy = IndexPolicy.NEVER;
				SearchIndexManager indexManager;
				indexManager = OsgiServiceLocator.getService(SearchIndexManager.class);
				indexManager.deleteIndex("mail-message");
				indexManager.deleteIndex("mail-folder");
			}

			/* (non-Javadoc)
			 * @see com.norvatro.workplace.mail.api.event.MailIndexerListenerAdapter#fullIndexFinished()
			 */
			@Override
			public void fullIndexFinished()
			{
				SearchModuleConfigImpl.this.indexPolicy = IndexPolicy.AUTO;
			}
		});
	}

	/**
	 * @see com.norvatro.kernel.search.config.api.SearchModuleConfig#getIndexPolicy()
	 */
	public IndexPolicy getIndexPolicy()
	{
		return this.indexPolicy;
	}
}
