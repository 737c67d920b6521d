/*
 * Builds and solves a system of linear constraint rows, tableau style, over variables and rows
 * drawn from pools in a shared cache. Constraint methods each fill an ArrayRow and pass it to
 * addRowInternal, which substitutes rows already in the tableau and values already fixed, picks a
 * basic variable (or adds a slack one), and stores the row through addRow. optimize then pivots
 * against the objective goal, and applyRowConstants copies each row's constant into its basic
 * variable's computedValue, which getOptimizedSize rounds for an anchor. reset resets every
 * registered variable, returns created variables and stored rows to the pools, and zeroes the id
 * and row counters so the same solver can be filled again.
 */
package unnamed;

import java.util.Arrays;

public final class ConstraintSolver {
    public static boolean debugEnabled = false;
    /**
     * Static, so growth in one solver carries over: createVariable doubles it when allVariables
     * fills, and later solvers start with the doubled array length.
     */
    public static int poolSize = 1000;

    /**
     * Set by addRowInternal when a row loses all its terms; the next addRow then sweeps out every
     * simple row and clears the flag.
     */
    public boolean needsCleanup = false;
    /**
     * Last id handed out. It is incremented before each use, so the first id is 1, and it indexes
     * cache.variablesById.
     */
    public int idCounter = 0;
    /**
     * Doubled by growCapacity, which resizes rows, the id table and inBasis to it and sets both
     * limits to it.
     */
    public int rowCapacity = 32;
    /**
     * Growth is triggered when numVariables + 1 reaches this value, keeping one id slot spare.
     */
    public int variableLimit = 32;
    /**
     * The first numRows entries are live, and the row stored at index i has variable.rowIndex
     * equal to i; addRow, the cleanup sweep and the pivot loops keep that link.
     */
    public ArrayRow[] rows = null;

    /**
     * When true, optimize skips pivoting entirely if every stored row is simple.
     */
    public boolean relaxed = false;
    /**
     * Per-id marks used by optimizeFromRow to avoid picking the same entering variable twice;
     * growCapacity replaces it with a fresh all-false array.
     */
    public boolean[] inBasis = new boolean[32];
    /**
     * Shared by every row and the goal; it holds the row pool, the variable pool and the table
     * mapping id to variable.
     */
    public final CharBuffer cache;
    /**
     * Starts at 1 and rises together with idCounter whenever an id is assigned, so it normally
     * equals idCounter + 1.
     */
    public int numVariables = 1;
    public final Goal objective;
    public int numRows = 0;
    /**
     * With the default 32, adding a row when 31 are stored makes numRows + 1 reach the limit and
     * doubles capacity first.
     */
    public int rowLimit = 32;
    /**
     * Every variable taken from createVariable since the last reset, kept so reset can return them
     * to the variable pool.
     */
    public ListenerDispatcher[] allVariables = new ListenerDispatcher[poolSize];
    public int numAllocated = 0;
    /**
     * Scratch row that receives a copy of a newly stored row's terms so optimizeFromRow can run
     * with it as the objective.
     */
    public ArrayRow tempRow;

    public ConstraintSolver() {
        rows = new ArrayRow[rowCapacity];
        // With numRows still 0 this releases nothing.
        clearRows();
        cache = new CharBuffer(17, false);
        cache.rowPool = new ObjectPool();
        cache.variablePool = new ObjectPool();
        // Sized to match rowCapacity; growCapacity keeps the two lengths equal so any id below the
        // row capacity has a slot.
        cache.variablesById = new ListenerDispatcher[32];
        objective = new Goal(cache);
        objective.variables = new ListenerDispatcher[128];
        objective.tempVariables = new ListenerDispatcher[128];
        objective.count = 0;
        objective.tracker = new GoalTracker(objective);
        tempRow = new ArrayRow(cache);
    }

    /**
     * Rounds by adding 0.5 and truncating: 12.4 gives 12 and 12.5 gives 13, while -0.7 gives 0
     * because truncation goes toward zero. An anchor with no solver variable yields 0, and the
     * argument must be a WidgetAnchor or the cast throws.
     */
    public static int getOptimizedSize(Object widgetAnchor) {
        ListenerDispatcher variable = ((WidgetAnchor) widgetAnchor).solverVariable;
        if (variable != null) {
            return (int) (variable.computedValue + 0.5f);
        }
        return 0;
    }

    /**
     * Pops the most recently pooled variable, or builds one, and logs it in allVariables; it
     * assigns no id, so callers register the variable themselves.
     */
    public ListenerDispatcher createVariable(int type) {
        ObjectPool pool = (ObjectPool) cache.variablePool;
        Object pooled = null;
        if (pool.count > 0) {
            pool.count--;
            pooled = pool.items[pool.count];
            pool.items[pool.count] = null;
        }
        ListenerDispatcher variable = (ListenerDispatcher) pooled;
        if (variable == null) {
            variable = new ListenerDispatcher(type);
            variable.type = type;
        } else {
            variable.reset();
            variable.type = type;
        }
        int i = this.numAllocated;
        // Doubling the shared size, for example 1000 to 2000, copies the existing entries into the
        // larger array before the new one is appended.
        if (i >= allVariables.length) {
            ConstraintSolver.poolSize *= 2;
            allVariables = Arrays.copyOf(allVariables, ConstraintSolver.poolSize);
        }
        allVariables[this.numAllocated++] = variable;
        return variable;
    }

    /**
     * Builds one row tying four variables by the ratio f with margins i and j, adds error terms
     * unless extraStrength is 8, and submits it.
     */
    public void addRatioConstraint(ListenerDispatcher mA, ListenerDispatcher mB, int i, float f,
                                   ListenerDispatcher mC, ListenerDispatcher mD, int j,
                                   int extraStrength) {
        ArrayRow row = createRow();
        // When mB and mC are the same variable the row is mA + mD - 2mB, ignoring f and both
        // margins.
        if (mB == mC) {
            row.variables.put(mA, 1.0f);
            row.variables.put(mD, 1.0f);
            row.variables.put(mB, -2.0f);
        } else if (f == 0.5f) {
            row.variables.put(mA, 1.0f);
            row.variables.put(mB, -1.0f);
            row.variables.put(mC, -1.0f);
            row.variables.put(mD, 1.0f);
            if (i > 0 || j > 0) {
                row.constant = (-i) + j;
            }
        } else if (f <= 0.0f) {
            row.variables.put(mA, -1.0f);
            row.variables.put(mB, 1.0f);
            row.constant = i;
        } else if (f >= 1.0f) {
            row.variables.put(mD, -1.0f);
            row.variables.put(mC, 1.0f);
            row.constant = -j;
        } else {
            // General case, e.g. f = 0.25, i = 4, j = 8: coefficients 0.75, -0.75, -0.25, 0.25 and
            // constant -3 + 2 = -1.
            row.variables.put(mA, (1.0f - f) * 1.0f);
            row.variables.put(mB, (1.0f - f) * -1.0f);
            row.variables.put(mC, -1.0f * f);
            row.variables.put(mD, 1.0f * f);
            if (i > 0 || j > 0) {
                row.constant = (-i) * (1.0f - f) + (j * f);
            }
        }
        if (extraStrength != 8) {
            row.addError(this, extraStrength);
        }
        addRowInternal(row);
    }

    public void addRowInternal(ArrayRow row) {
        boolean added;
        // Capacity is checked first because the slack path below registers a new id and stores a
        // new row.
        if (this.numRows + 1 >= this.rowLimit || this.numVariables + 1 >= this.variableLimit) {
            growCapacity();
        }
        // Rows already marked simple skip substitution and pivot choice and go straight to addRow
        // at the end.
        if (row.isSimple) {
            added = false;
        } else {
            if (this.rows.length != 0) {
                // replace defined and fixed variables until none are left
                boolean substitutedAll = false;
                // Substitution can bring in further variables that are basic or fixed, so passes
                // repeat until one finds no such variable.
                while (!substitutedAll) {
                    int size = row.variables.size();
                    for (int j = 0; j < size; j++) {
                        ListenerDispatcher variable = row.variables.getVariable(j);
                        if (variable.rowIndex != -1 || variable.isFinalValue) {
                            row.candidates.add(variable);
                        }
                    }
                    int length = row.candidates.size();
                    if (length > 0) {
                        for (int k = 0; k < length; k++) {
                            ListenerDispatcher candidate = (ListenerDispatcher) row.candidates.get(k);
                            if (candidate.isFinalValue) {
                                row.substituteFinalVariable(this, candidate, true);
                            } else {
                                row.substituteRow(this, this.rows[candidate.rowIndex], true);
                            }
                        }
                        row.candidates.clear();
                    } else {
                        substitutedAll = true;
                    }
                }
                // A row that has a basic variable but no terms left is only a fixed value, so it
                // is flagged for the cleanup sweep in addRow.
                if (row.variable != null && row.variables.size() == 0) {
                    row.isSimple = true;
                    needsCleanup = true;
                }
            }
            if (row.isEmpty()) {
                return;
            }
            // Makes the constant non-negative, e.g. constant -3 with term x:2 becomes 3 with x:-2.
            if (row.constant < 0.0f) {
                row.constant *= -1.0f;
                row.variables.invert();
            }
            int size2 = row.variables.size();
            ListenerDispatcher chosen = null;
            ListenerDispatcher fallback = null;
            float chosenValue = 0.0f;
            boolean chosenIsNew = false;
            float fallbackValue = 0.0f;
            boolean fallbackIsNew = false;
            // Picks the entering variable. Type 1 variables are preferred: a smaller coefficient
            // always takes over, and an equal or larger one takes over only when the current pick
            // has usageCount above 1 and it has at most 1. Example: x at -2 with usage 3 loses to
            // y at 1 with usage 1, then z at -5 with usage 2 wins on value. Other types are
            // considered only while no type 1 variable has been found and only with negative
            // coefficients, under the same rule.
            for (int i3 = 0; i3 < size2; i3++) {
                float value = row.variables.getValue(i3);
                ListenerDispatcher variable = row.variables.getVariable(i3);
                if (variable.type == 1) {
                    if (chosen == null) {
                        if (variable.usageCount > 1) {
                            chosenIsNew = false;
                        } else {
                            chosenIsNew = true;
                        }
                    } else {
                        if (!(chosenValue > value)) {
                            if (!chosenIsNew && variable.usageCount <= 1) {
                                chosen = variable;
                                chosenValue = value;
                                chosenIsNew = true;
                            }
                            continue;
                        }
                        if (variable.usageCount > 1) {
                            chosenIsNew = false;
                        } else {
                            chosenIsNew = true;
                        }
                    }
                    chosen = variable;
                    chosenValue = value;
                } else if (chosen == null && value < 0.0f) {
                    if (fallback == null) {
                        if (variable.usageCount > 1) {
                            fallbackIsNew = false;
                        } else {
                            fallbackIsNew = true;
                        }
                    } else {
                        if (!(fallbackValue > value)) {
                            if (!fallbackIsNew && variable.usageCount <= 1) {
                                fallback = variable;
                                fallbackValue = value;
                                fallbackIsNew = true;
                            }
                            continue;
                        }
                        if (variable.usageCount > 1) {
                            fallbackIsNew = false;
                        } else {
                            fallbackIsNew = true;
                        }
                    }
                    fallback = variable;
                    fallbackValue = value;
                }
            }
            if (chosen == null) {
                chosen = fallback;
            }
            boolean needsSlack;
            if (chosen == null) {
                needsSlack = true;
            } else {
                // The chosen variable becomes the row's basic variable.
                row.pivot(chosen);
                needsSlack = false;
            }
            if (row.variables.size() == 0) {
                row.isSimple = true;
            }
            // With no candidate a type 3 slack variable is registered, exactly as in
            // createSlackVariable, and made basic.
            if (needsSlack) {
                if (this.numVariables + 1 >= this.variableLimit) {
                    growCapacity();
                }
                ListenerDispatcher slack = createVariable(3);
                this.idCounter += 1;
                this.numVariables++;
                slack.id = this.idCounter;
                ((ListenerDispatcher[]) this.cache.variablesById)[this.idCounter] = slack;
                row.variable = slack;
                int previousRows = this.numRows;
                addRow(row);
                // Only true when addRow appended the row; a simple row is turned into a fixed
                // value instead and never stored.
                if (this.numRows == previousRows + 1) {
                    this.tempRow.variable = null;
                    this.tempRow.variables.clear();
                    // Copies the terms so the stored row is not itself the objective while
                    // optimizeFromRow pivots the tableau.
                    for (int i5 = 0; i5 < row.variables.size(); i5++) {
                        ListenerDispatcher variable = row.variables.getVariable(i5);
                        float value = row.variables.getValue(i5);
                        this.tempRow.variables.add(variable, value, true);
                    }
                    optimizeFromRow(this.tempRow);
                    // If optimizing moved the slack out of the basis, the row is re-pivoted onto
                    // another variable when it still names the slack, its references are updated,
                    // and it goes back to the pool with numRows reduced by one.
                    if (slack.rowIndex == -1) {
                        if (row.variable == slack) {
                            ListenerDispatcher pivotCandidate = row.pickPivot(null, slack);
                            if (pivotCandidate != null) {
                                row.pivot(pivotCandidate);
                            }
                        }
                        if (!row.isSimple) {
                            row.variable.updateReferences(this, row);
                        }
                        ((ObjectPool) this.cache.rowPool).release(row);
                        this.numRows--;
                    }
                    // Marks the row as handled so the final addRow call is skipped.
                    added = true;
                } else {
                    added = false;
                }
            } else {
                added = false;
            }
            // Rows with no basic variable, or with a non type 1 basic variable and a negative
            // constant, are not stored.
            if (row.variable == null || row.variable.type != 1 && row.constant < 0.0f) {
                return;
            }
        }
        if (!added) {
            addRow(row);
        }
    }

    public void addEquality(ListenerDispatcher variableABase, int value) {
        // A variable that is not basic in any row is fixed directly to the value.
        if (variableABase.rowIndex == -1) {
            variableABase.setFinalValue(this, value);
            for (int ii = 0; ii < this.idCounter + 1; ii++) {
                ListenerDispatcher variable = ((ListenerDispatcher[]) this.cache.variablesById)[ii];
            }
        } else if (variableABase.rowIndex == -1) {
            ArrayRow row3 = createRow();
            row3.variable = variableABase;
            variableABase.computedValue = value;
            row3.constant = variableABase.computedValue;
            row3.isSimple = true;
            addRowInternal(row3);
        } else {
            ArrayRow row4 = rows[variableABase.rowIndex];
            // For a basic variable, a simple row or one with no terms just takes the new constant.
            if (row4.isSimple) {
                row4.constant = value;
            } else if (row4.variables.size() == 0) {
                row4.isSimple = true;
                row4.constant = value;
            } else {
                ArrayRow row5 = createRow();
                // Otherwise a new row is added with constant |value| and a sign chosen to match:
                // value -4 gives constant 4 with coefficient +1, value 4 gives constant 4 with
                // coefficient -1.
                if (value < 0) {
                    row5.constant = value * -1;
                    row5.variables.put(variableABase, 1.0f);
                } else {
                    row5.constant = value;
                    row5.variables.put(variableABase, -1.0f);
                }
                addRowInternal(row5);
            }
        }
    }

    public void addLowerBound(ListenerDispatcher variableABase, ListenerDispatcher variableBBase,
                              int margin, int extraStrength) {
        // Shortcut: at strength 8, with B already fixed and A not basic, A is fixed at B + margin,
        // e.g. B at 10 and margin 5 fix A at 15, and no row is built.
        if (extraStrength == 8 && variableBBase.isFinalValue && variableABase.rowIndex == -1) {
            variableABase.setFinalValue(this, variableBBase.computedValue + margin);
            return;
        }
        ArrayRow row = createRow();
        boolean negatedAllVars = false;
        // The constant is always |margin|; a negative margin flips both coefficients, so margin -3
        // gives constant 3 with A at +1 and B at -1.
        if (margin != 0) {
            if (margin < 0) {
                margin *= -1;
                negatedAllVars = true;
            }
            row.constant = margin;
        }
        if (!negatedAllVars) {
            row.variables.put(variableABase, -1.0f);
            row.variables.put(variableBBase, 1.0f);
        } else {
            row.variables.put(variableABase, 1.0f);
            row.variables.put(variableBBase, -1.0f);
        }
        if (extraStrength != 8) {
            row.addError(this, extraStrength);
        }
        addRowInternal(row);
    }

    /**
     * The slack gets strength 0 before the row is built, and unless the last argument is 8 an
     * error variable of that strength joins the row.
     */
    public void addUpperBound(ListenerDispatcher variableABase, ListenerDispatcher variableBBase,
                              int m3, int value) {
        ArrayRow row = createRow();
        ListenerDispatcher slack = createSlackVariable();
        slack.strength = 0;
        row.createRowGreaterThan(variableABase, variableBBase, slack, m3);
        if (value != 8) {
            // The error coefficient is the slack coefficient negated and cast to int, so a slack
            // coefficient of 1.0 gives -1.
            int error = (int) (row.variables.get(slack) * -1.0f);
            ListenerDispatcher errorVar = createErrorVariable(value);
            row.variables.put(errorVar, error);
        }
        addRowInternal(row);
    }

    /**
     * Same as addUpperBound but the row is built with createRowLowerThan.
     */
    public void addLessThan(ListenerDispatcher variableABase, ListenerDispatcher variableBBase,
                            int margin, int value) {
        ArrayRow row = createRow();
        ListenerDispatcher slack = createSlackVariable();
        slack.strength = 0;
        row.createRowLowerThan(variableABase, variableBBase, slack, margin);
        if (value != 8) {
            int error = (int) (row.variables.get(slack) * -1.0f);
            ListenerDispatcher errorVar = createErrorVariable(value);
            row.variables.put(errorVar, error);
        }
        addRowInternal(row);
    }

    /**
     * Simple rows fix their variable's value and are not stored; other rows are appended at
     * numRows and their basic variable learns its index.
     */
    public void addRow(ArrayRow row) {
        if (row.isSimple) {
            row.variable.setFinalValue(this, row.constant);
        } else {
            this.rows[this.numRows] = row;
            row.variable.rowIndex = this.numRows;
            this.numRows++;
            row.variable.updateReferences(this, row);
        }
        // Sweep removing every simple row: its value is fixed, it returns to the pool and later
        // rows shift down one slot. Example: rows A, S, B with S simple become A, B, B's rowIndex
        // goes from 2 to 1, and numRows drops from 3 to 2; i is stepped back so the row moved into
        // slot i is checked too.
        if (this.needsCleanup) {
            // drop rows that became simple and shift the rest down
            for (int i = 0; i < this.numRows; i++) {
                if (this.rows[i] == null) {
                    System.out.println("WTF");
                }
                ArrayRow current = this.rows[i];
                if (current != null && current.isSimple) {
                    current.variable.setFinalValue(this, current.constant);
                    ((ObjectPool) this.cache.rowPool).release(current);
                    this.rows[i] = null;
                    int next = i + 1;
                    int last = next;
                    while (next < this.numRows) {
                        int previous = next - 1;
                        this.rows[previous] = this.rows[next];
                        ListenerDispatcher moved = this.rows[previous].variable;
                        // Only variables that still point at the old slot are renumbered.
                        if (moved.rowIndex == next) {
                            moved.rowIndex = previous;
                        }
                        last = next;
                        next++;
                    }
                    // Clears the slot left duplicated at the old end; when the removed row was
                    // last, its slot was already cleared above.
                    if (last < this.numRows) {
                        this.rows[last] = null;
                    }
                    this.numRows--;
                    i--;
                }
            }
            this.needsCleanup = false;
        }
    }

    /**
     * Variables that are not basic in any row keep whatever computedValue they already had.
     */
    public void applyRowConstants() {
        int i = 0;
        while (i < this.numRows) {
            ArrayRow row = this.rows[i];
            row.variable.computedValue = row.constant;
            i++;
        }
    }

    /**
     * Registers a type 4 variable whose goalStrengthVector is all zeros except a 1 at index
     * strength, e.g. strength 3 sets only index 3, then adds it to the objective goal after
     * pointing the goal's tracker at it; strength must be a valid index into that vector.
     */
    public ListenerDispatcher createErrorVariable(int strength) {
        if (this.numVariables + 1 >= this.variableLimit) {
            growCapacity();
        }
        ListenerDispatcher variable = createVariable(4);
        this.idCounter += 1;
        this.numVariables++;
        variable.id = this.idCounter;
        variable.strength = strength;
        ((ListenerDispatcher[]) this.cache.variablesById)[this.idCounter] = variable;
        this.objective.tracker.variable = variable;
        Arrays.fill(variable.goalStrengthVector, 0.0f);
        variable.goalStrengthVector[variable.strength] = 1.0f;
        this.objective.addToGoal(variable);
        return variable;
    }

    public ListenerDispatcher getVariableFor(Object anchor) {
        // Null and anything other than a WidgetAnchor yield null.
        if (anchor == null) {
            return null;
        }
        if (this.numVariables + 1 >= this.variableLimit) {
            growCapacity();
        }
        if (anchor instanceof WidgetAnchor) {
            WidgetAnchor anchor2 = (WidgetAnchor) anchor;
            ListenerDispatcher variable = anchor2.solverVariable;
            if (variable == null) {
                anchor2.initSolverVariable();
                variable = anchor2.solverVariable;
            }
            int index = variable.id;
            // A variable is (re)registered when it has no id, its id lies beyond the ids issued
            // since the last reset, or its table slot is empty, which is the case after reset
            // cleared the table; a previously registered variable is reset first.
            if (index == -1 || index > this.idCounter
                    || ((ListenerDispatcher[]) this.cache.variablesById)[index] == null) {
                if (index != -1) {
                    variable.reset();
                }
                this.idCounter += 1;
                this.numVariables++;
                variable.id = this.idCounter;
                variable.type = 1;
                ((ListenerDispatcher[]) this.cache.variablesById)[this.idCounter] = variable;
            }
            return variable;
        }
        return null;
    }

    /**
     * Pops the most recently pooled row and clears its basic variable, terms, constant and simple
     * flag; an empty pool yields a new row on the shared cache.
     */
    public ArrayRow createRow() {
        ObjectPool pool = (ObjectPool) this.cache.rowPool;
        Object pooled = null;
        if (pool.count > 0) {
            pool.count--;
            pooled = pool.items[pool.count];
            pool.items[pool.count] = null;
        }
        ArrayRow row = (ArrayRow) pooled;
        if (row == null) {
            return new ArrayRow(this.cache);
        }
        row.variable = null;
        row.variables.clear();
        row.constant = 0.0f;
        row.isSimple = false;
        return row;
    }

    /**
     * Registers a type 3 variable under the next id without adding it to the goal.
     */
    public ListenerDispatcher createSlackVariable() {
        if (this.numVariables + 1 >= this.variableLimit) {
            growCapacity();
        }
        ListenerDispatcher variable = createVariable(3);
        this.idCounter += 1;
        this.numVariables++;
        variable.id = this.idCounter;
        ((ListenerDispatcher[]) this.cache.variablesById)[this.idCounter] = variable;
        return variable;
    }

    /**
     * Doubles capacity, e.g. 32 to 64, copying rows and the id table; inBasis starts fresh, which
     * is harmless since optimizeFromRow clears it before use.
     */
    public void growCapacity() {
        this.rowCapacity *= 2;
        this.rows = Arrays.copyOf(this.rows, this.rowCapacity);
        this.cache.variablesById = (ListenerDispatcher[]) Arrays
                .copyOf((ListenerDispatcher[]) this.cache.variablesById, this.rowCapacity);
        this.inBasis = new boolean[this.rowCapacity];
        this.variableLimit = this.rowCapacity;
        this.rowLimit = this.rowCapacity;
    }

    public void optimize() {
        Goal goal = this.objective;
        // An empty goal needs no pivoting, so stored constants are copied out directly.
        if (goal.isEmpty()) {
            applyRowConstants();
        } else if (this.relaxed) {
            int k = 0;
            while (k < this.numRows) {
                ArrayRow row = this.rows[k];
                if (row.isSimple) {
                    k++;
                } else {
                    pivotToFeasibility(goal);
                    return;
                }
            }
            applyRowConstants();
        } else {
            pivotToFeasibility(goal);
        }
    }

    /**
     * Looks for a row whose basic variable is not type 1 and whose constant is negative; if none
     * exists it goes straight to optimizing from the objective and copying constants.
     */
    public void pivotToFeasibility(ArrayRow objectiveRow) {
        int i = 0;
        while (i < this.numRows) {
            ArrayRow row = this.rows[i];
            if (row.variable.type == 1 || !(row.constant < 0.0f)) {
                i++;
                continue;
            }
            boolean done = false;
            int iterations = 0;
            while (!done) {
                iterations++;
                float minRatio = Float.MAX_VALUE;
                int pivotRowIndex = -1;
                int pivotVariableId = -1;
                int strength = 0;
                for (int j = 0; j < this.numRows; j++) {
                    ArrayRow candidateRow = this.rows[j];
                    if (candidateRow.variable.type != 1 && !candidateRow.isSimple && candidateRow.constant < 0.0f) {
                        int size = candidateRow.variables.size();
                        for (int k = 0; k < size; k++) {
                            ListenerDispatcher variable = candidateRow.variables.getVariable(k);
                            float coefficient = candidateRow.variables.get(variable);
                            // For the first candidate variable every level exceeds the last, so
                            // strength climbs to 8 and minRatio becomes its level 8 ratio; later
                            // candidates then win only with a smaller level 8 ratio, e.g. weight 2
                            // over coefficient 4 gives 0.5 and beats an earlier 1.0.
                            if (!(coefficient <= 0.0f)) {
                                // a higher strength level wins; within a level the smallest ratio wins
                                for (int level = 0; level < 9; level++) {
                                    float ratio = variable.strengthWeights[level] / coefficient;
                                    if (ratio < minRatio && level == strength || level > strength) {
                                        pivotVariableId = variable.id;
                                        strength = level;
                                        pivotRowIndex = j;
                                        minRatio = ratio;
                                    }
                                }
                            }
                        }
                    }
                }
                if (pivotRowIndex != -1) {
                    ArrayRow pivotRow = this.rows[pivotRowIndex];
                    // The old basic variable is detached before pivoting and the new one takes the
                    // same row index.
                    pivotRow.variable.rowIndex = -1;
                    pivotRow.pivot(((ListenerDispatcher[]) this.cache.variablesById)[pivotVariableId]);
                    pivotRow.variable.rowIndex = pivotRowIndex;
                    pivotRow.variable.updateReferences(this, pivotRow);
                } else {
                    done = true;
                }
                // Caps the passes at numVariables / 2 + 1, e.g. 11 passes with 21 variables.
                if (iterations > this.numVariables / 2) {
                    done = true;
                }
            }
            // Only the first infeasible row found starts the pivot loop; the scan then stops.
            break;
        }
        optimizeFromRow(objectiveRow);
        applyRowConstants();
    }

    /**
     * Runs pivots driven by objectiveRow: each pass asks it for an entering variable not yet
     * marked and pivots it into the row with the smallest ratio.
     */
    public void optimizeFromRow(ArrayRow objectiveRow) {
        int i = 0;
        while (i < this.numVariables) {
            // Clears marks for ids 0 to numVariables - 1, which covers every id issued since
            // idCounter is normally numVariables - 1.
            this.inBasis[i] = false;
            i++;
        }
        boolean hitBound = false;
        int iterations = 0;
        while (!hitBound) {
            iterations++;
            // Hard cap of 2 * numVariables - 1 passes, e.g. at most 9 with 5 variables.
            if (iterations >= this.numVariables * 2) {
                return;
            }
            if (objectiveRow.variable != null) {
                this.inBasis[objectiveRow.variable.id] = true;
            }
            ListenerDispatcher pivotCandidate = objectiveRow.getPivotCandidate(this.inBasis);
            if (pivotCandidate == null) {
                hitBound = true;
            } else if (this.inBasis[pivotCandidate.id]) {
                return;
            } else {
                this.inBasis[pivotCandidate.id] = true;
            }
            if (pivotCandidate != null) {
                float minRatio = Float.MAX_VALUE;
                int rowCandidate = -1;
                for (int j = 0; j < this.numRows; j++) {
                    ArrayRow row = this.rows[j];
                    // Ratio test over non type 1, non-simple rows with a negative coefficient:
                    // constant 6 at -2 gives 3 and constant 4 at -1 gives 4, so the first row is
                    // chosen.
                    if (row.variable.type != 1 && !row.isSimple && row.variables.contains(pivotCandidate)) {
                        float candidateValue = row.variables.get(pivotCandidate);
                        if (candidateValue < 0.0f) {
                            float value = -row.constant / candidateValue;
                            if (value < minRatio) {
                                minRatio = value;
                                rowCandidate = j;
                            }
                        }
                    }
                }
                if (rowCandidate > -1) {
                    ArrayRow pivotRow = this.rows[rowCandidate];
                    pivotRow.variable.rowIndex = -1;
                    pivotRow.pivot(pivotCandidate);
                    pivotRow.variable.rowIndex = rowCandidate;
                    pivotRow.variable.updateReferences(this, pivotRow);
                }
            }
        }
    }

    /**
     * Returns the first numRows rows to the pool and empties their slots; numRows itself is left
     * for the caller to reset.
     */
    public void clearRows() {
        int i = 0;
        while (i < this.numRows) {
            ArrayRow row = this.rows[i];
            if (row != null) {
                ((ObjectPool) this.cache.rowPool).release(row);
            }
            this.rows[i] = null;
            i++;
        }
    }

    /**
     * Resets every variable in the id table, whatever its length.
     */
    public void reset() {
        int i = 0;
        while (true) {
            ListenerDispatcher[] variablesById = (ListenerDispatcher[]) this.cache.variablesById;
            if (i >= variablesById.length) {
                break;
            }
            ListenerDispatcher variable = variablesById[i];
            if (variable != null) {
                variable.reset();
            }
            i++;
        }
        ObjectPool pool = (ObjectPool) this.cache.variablePool;
        // Returns created variables to the pool while it has room; any beyond the pool's array
        // length are not kept.
        int released = this.numAllocated;
        if (released > this.allVariables.length) {
            released = this.allVariables.length;
        }
        for (int k = 0; k < released; k++) {
            ListenerDispatcher variable = this.allVariables[k];
            if (pool.count < pool.items.length) {
                pool.items[pool.count] = variable;
                pool.count++;
            }
        }
        this.numAllocated = 0;
        // Emptying the table makes getVariableFor re-register anchor variables on next use.
        Arrays.fill((ListenerDispatcher[]) this.cache.variablesById, (ListenerDispatcher) null);
        this.idCounter = 0;
        this.objective.count = 0;
        this.objective.constant = 0.0f;
        this.numVariables = 1;
        for (int i2 = 0; i2 < this.numRows; i2++) {
            ArrayRow row = this.rows[i2];
        }
        clearRows();
        this.numRows = 0;
        // A fresh scratch row on the shared cache replaces the old one.
        this.tempRow = new ArrayRow(this.cache);
    }
}
