package com.miretra.assemblies.server.websockets.commands;

/**
 * CommandFactory switches on getCommandName() to choose the implementation class.
 */
public interface ICommand {
	
	public String getCommandName();	
	
	/** request to redo this command
	 * 
	 * @return true if success, false otherwise
	 */
	public boolean redo();
	
	/** request to unDo this command
	 * 
	 * @return true if success, false otherwise
	 */
	public boolean undo();
	
	/** is this command ready to be executed?
	 * i.e the request is valid
	 * 
	 * @return true if the request is valid
	 */
	public boolean isValid();
	
}
