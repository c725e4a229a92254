/*
 * Orders locale code strings by their display names rather than by the codes themselves.
 */
package app.listeners;

import com.evvevan.ClassUp.LanguageChangeActivity;

import java.util.Comparator;
import java.util.Locale;

public class LocaleNameComparator implements Comparator  {
	public LocaleNameComparator(LanguageChangeActivity context) {
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		String lhsCode = (String) lhs;
	    String rhsCode = (String) rhs;
	    Locale lhsLocale;
	    Locale rhsLocale;
	    // A code with exactly one hyphen, such as en-US, becomes language plus country; any other
	    // code is used whole as the language.
	    String[] codes = lhsCode.split("-");
	    if(codes.length == 2)
	    	lhsLocale = new Locale(codes[0], codes[1]);
	    else
	    	lhsLocale = new Locale(lhsCode);
	    codes = rhsCode.split("-");
	    if(codes.length == 2)
	    	rhsLocale = new Locale(codes[0], codes[1]);
	    else
	    	rhsLocale = new Locale(rhsCode);
	    
	    String lhsName = lhsLocale.getDisplayName();
	    String rhsName = rhsLocale.getDisplayName();
	    
	    // Display names come from the default locale, and compareTo is a case-sensitive
	    // character-order comparison; non-String arguments throw ClassCastException.
	    return lhsName.compareTo(rhsName);
	}	
}
