// Stand-in for the framework's session interface: language and system-code labels of a user session.
package brisaren.globall.api;

import java.rmi.RemoteException;

public interface BISession {
    String getIdLangueISO() throws RemoteException;

    String getCodeLibelle(String idCode) throws RemoteException;
}
