/**
 * Marks the common.base.tools package itself as deprecated.
 */
@Deprecated
package common.base.tools;
