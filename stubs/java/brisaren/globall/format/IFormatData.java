// Stand-in for the framework's formatter contract: the module's number formatters implement it.
package brisaren.globall.format;

public interface IFormatData {

    String format(String value) throws Exception;

    String unformat(String value) throws Exception;
}
