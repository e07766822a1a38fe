package jp.co.sydanor.fusion.core.util.collection;

/**
 * Collection等を操作に関するUtility
 *
 */
public class CollectionManipuleUtil{

}
