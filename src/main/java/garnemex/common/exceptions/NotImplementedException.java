/*
 * Signals an operation with no implementation; it carries no message.
 */
package garnemex.common.exceptions;

public class NotImplementedException extends RuntimeException
{
}
