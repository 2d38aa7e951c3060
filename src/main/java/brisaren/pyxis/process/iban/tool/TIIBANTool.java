/*
 * Wraps the external converter class ch.sic.ibantool.Main, which it reaches only through
 * reflection. newInstance loads that class, creates an instance and looks up its
 * IBANConvert(StringBuffer, StringBuffer) method. convert then calls that method on each request
 * and copies the public Iban, BCPC and VFlag fields of the returned object into a TIIBANRecord.
 * hasExpired runs a fixed conversion and compares the resulting VFlag with EXPIRATION_CODE.
 */
package brisaren.pyxis.process.iban.tool;

import java.lang.reflect.Method;

public final class TIIBANTool
{
  private String EXPIRATION_CODE = "31";
  private static String IBAN_CONVERTER_CLASS = "ch.sic.ibantool.Main";
  private static String IBAN_CONVERTER_METHOD_NAME = "IBANConvert";
  private static Class[] IBAN_CONVERTER_METHOD_SIGNATURE = { StringBuffer.class, StringBuffer.class };

  private Object converter;
  private Method methodConverter = null;

  private TIIBANTool()
  {}

  /**
   * The constructor is private, so this is the only way to get a usable instance; a missing class
   * or method makes it throw instead of returning a half-built tool.
   */
  public static TIIBANTool newInstance() throws Exception
  {
    TIIBANTool converter = new TIIBANTool();

    converter.converter = Class.forName(TIIBANTool.IBAN_CONVERTER_CLASS).newInstance();
    converter.methodConverter = converter.converter.getClass().getDeclaredMethod(TIIBANTool.IBAN_CONVERTER_METHOD_NAME,
        TIIBANTool.IBAN_CONVERTER_METHOD_SIGNATURE);

    return converter;
  }

  public TIIBANRecord convert(String bcpc, String koze) throws Exception
  {
    TIIBANRecord result = new TIIBANRecord();
    // Both inputs are wrapped in new StringBuffers because the looked-up method signature takes
    // StringBuffer, not String.
    Object converted = this.methodConverter.invoke(this.converter, new StringBuffer(bcpc), new StringBuffer(koze));

    // The result fields are read by name through reflection; koze is not copied, so it stays null
    // in the returned record.
    result.iban = ((StringBuffer)converted.getClass().getField("Iban").get(converted)).toString();
    result.bcpc = ((StringBuffer)converted.getClass().getField("BCPC").get(converted)).toString();
    result.vflag = ((StringBuffer)converted.getClass().getField("VFlag").get(converted)).toString();

    return result;
  }

  public boolean hasExpired() throws Exception
  {
    TIIBANRecord convert = this.convert("100", "415811.00032");

    return this.EXPIRATION_CODE.equals(convert.vflag);
  }

}
