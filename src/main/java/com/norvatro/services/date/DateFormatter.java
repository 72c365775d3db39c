/*
 * Declares formatting of a Date as a date or as a date and time at one of three Style levels, each
 * optionally with an explicit Locale; each Style carries a fixed pair of numeric date and time
 * style codes for implementations to read.
 */
package com.norvatro.services.date;

import java.util.Date;
import java.util.Locale;

public interface DateFormatter {

	enum Style{
		SHORT(3,3),MEDIUM(2,3),LONG(2,2);
		
		private final int dateStyle;
		private final int timeStyle;
		private Style(int dateStyle,int timeStyle){
			this.dateStyle = dateStyle;
			this.timeStyle = timeStyle;
		}
		public int getDateStyle() {
			return this.dateStyle;
		}
		public int getTimeStyle() {
			return this.timeStyle;
		}
	};
	
	public String formatDateTime(Date date,Style style);
	
	public String formatDateTime(Date date,Style style,Locale locale);
	
	public String formatDate(Date date,Style style);
	
	public String formatDate(Date date,Style style,Locale locale);
	
}
