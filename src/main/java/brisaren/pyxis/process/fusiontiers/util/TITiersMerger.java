/*
 * Holds one merger module entry (id, class name, label) and checks at construction, through
 * Class.forName, whether the named class can be loaded. When it cannot, an error is logged and a
 * flag is cleared for callers to read. Instances sort by module id, so a sorted list follows id
 * order, not label order.
 */
package brisaren.pyxis.process.fusiontiers.util;

import brisaren.jade.log.JadeLogger;

public class TITiersMerger implements Comparable<TITiersMerger> {
    /**
     * id du module
     */
    private String idModule;

    /**
     * nom complet de la classe
     */
    private String className;

    /**
     * label qui sera affiché dans le combo
     */
    private String moduleLabel;

    /**
     * Stays true unless the lookup in initClass fails; it is fixed once the constructor returns.
     */
    private boolean mergerClassExists = true;

    TITiersMerger(String aModule, String aClass, String aLabel) {
        idModule = aModule;
        className = aClass;
        moduleLabel = aLabel;

        // Runs last so that className and moduleLabel are already set for both the lookup and the
        // error message.
        initClass();
    }

    private void initClass() {
        try {
            // Loading also runs the class's static initialization; only ClassNotFoundException is
            // caught, so other errors leave the constructor.
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            mergerClassExists = false;

            JadeLogger
                    .error(
                            this,
                            new Exception(
                                    "cannot find class '" //$NON-NLS-1$
                                            + className
                                            + "', specified for module '" //$NON-NLS-1$
                                            + moduleLabel
                                            + "' in file 'fusionTiersModules.properties'. Please check and correct it." //$NON-NLS-1$
                                            + " Also please be sure that class is in the application's classpath.", e)); //$NON-NLS-1$

        }
    }

    public String getIdModule() {
        return idModule;
    }

    public String getClassName() {
        return className;
    }

    public String getModuleLabel() {
        return moduleLabel;
    }

    @Override
    public int compareTo(TITiersMerger o) {
        // A null argument is rejected with a message; a null idModule on either side would also
        // throw from String.compareTo.
        if (o == null) {
            throw new NullPointerException(TITiersMerger.class.getName()
                    + ": cannot compare this object to a null object"); //$NON-NLS-1$
        }

        return idModule.compareTo(o.idModule);
    }

    public boolean isMergerClassExists() {
        return mergerClassExists;
    }
}
