package brisaren.pyxis.util;

import brisaren.framework.bean.FWViewBean;

/**
 * Base des view beans de PYXIS qui ne sont pas des entités: écrans de traitement, de liste ou de composition.
 * <p>
 * La session (<code>getISession()</code>/<code>setISession()</code>), le message et son type viennent de
 * <code>FWViewBean</code>; les helpers reçoivent ces beans comme <code>FWViewBeanInterface</code>.
 * </p>
 */
public class TIViewBeanSupport extends FWViewBean {
}
