/*
 * Mutable holder of four public strings that TIIBANTool.convert fills from one conversion result.
 */
package brisaren.pyxis.process.iban.tool;

public class TIIBANRecord {
  public String iban;
  public String bcpc;
  public String koze;
  public String vflag;
}
