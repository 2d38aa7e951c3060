package brisaren.pyxis.process.maintenance;

import brisaren.globall.db.BSession;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.util.AlphanumComparator;
import brisaren.pyxis.util.ITIFileLineEnumeration;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Subclasses decide which lines count (isLineValid) and how a line becomes a bean
 * (_newBeanFromLine). The whole file is read into memory on the first hasMoreElements call.
 */
public abstract class TIAdresseFileEnumeration<E> implements ITIFileLineEnumeration {
	protected String filename = "";
	protected boolean first = true;
	/**
	 * Keys are decimal line indexes, so the iteration order depends on this comparator. Plain
	 * String order would put "10" before "2".
	 */
	protected TreeMap<String, E> map = new TreeMap<String, E>(new AlphanumComparator());	
	protected Iterator<E> values = null;
	
	/**
 	 *	Reads the file content
 	 */
	public boolean hasMoreElements() {
		// The file is loaded only once, and first is cleared before reading, so a failed read is
		// not retried on later calls.
		if (first) {
			first = false;
			FileInputStream fi = null;
			BufferedReader br = null;				  
		    try {	
		    	fi = new FileInputStream(filename);
		        br = new BufferedReader(new InputStreamReader(fi));
				String line = "";
				E obj = null;
				int i=0;
				while ((line = br.readLine()) != null ) {
					// Invalid lines are skipped and take no index, so the keys stay 0..n-1 over
					// valid lines only.
					if(isLineValid(line)){
						// A line that cannot be turned into a bean is kept as null: the process then
						// reports the file as malformed.
						try {
							obj = _newBeanFromLine(line);
						} catch (Exception e) {
							JadeLogger.error(this, e);
							obj = null;
						}
						map.put(String.valueOf(i), obj);
						i++;
					}
				}
				values = map.values().iterator();
		    }catch (Exception e) {
		    	JadeLogger.error(this, e);
		    	return false;
		    } finally {
		    	try {	    				    		
			        br.close();
			        fi.close();
		    	}catch (Exception e) {
		    		JadeLogger.error(this, e);
		    	}			   
		    }
		}		    
		return values.hasNext();
	}
 
	/**
 	 *	Returns the next element in the enumeration
 	 */
	public Object nextElement() { 		
		// hasMoreElements must have been called first, since values is only set there.
		return values.next();		 
	} 
 
 	/** 
 	 * Selects the file to enumerate
	 * @see brisaren.pyxis.util.ITIFileLineEnumeration#setFilename(java.lang.String)
	 */
	public void setFilename(String filename) {
		this.filename = filename;

	}

	/**
 	 * Check le format du fichier
	 * @see brisaren.pyxis.util.ITIFileLineEnumeration#checkFormat()
	 */
	public boolean checkFormat() {
		boolean state = true;
		FileInputStream fi = null;
		BufferedReader br = null;		
		String line = null;
	    try {
	    	fi = new FileInputStream(filename);
	        br = new BufferedReader(new InputStreamReader(fi));
			
			// cherche une ligne valide		
			line = br.readLine(); 
			// Skips lines until one passes isLineValid. Only that first valid line is test-parsed,
			// not the rest of the file.
			while(!isLineValid(line)){
				line = br.readLine();				
			}
				
		}catch (Exception e) {
			e.printStackTrace();
			try {
				if (br != null) br.close();
				if (fi != null) fi.close();
			}catch (Exception ex) {
				ex.printStackTrace();
			}
			return false;
		}
		
		// essaie de traiter la ligne trouvée		
		if(line != null){
			try {
				_newBeanFromLine(line);
			}catch (Exception e) {
				// The format is rejected when the first valid line cannot be turned into a bean.
				state = false;
			}
		}
		
		// fermeture du fichier :		
	    try {	    				    		
	        br.close();
	        fi.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}

	/** 
	 * Retourne la description 
	 * @return String description du type géré par l'itérator
	 */
	public String getDescription(BSession s) {
		// Same description for every subclass unless overridden.
		return "Fichier des localit\u00e9s et rues suisses";
	}

	/** 
	 * Construit un nouveau bean à partir d'une ligne lue
	 * @param line ligne lue
	 * @return le bean construit
	 */
	protected abstract E _newBeanFromLine(String line) throws Exception;
	
	protected abstract boolean isLineValid(String line);
}
