class Shop
  attr_accessor :name, :label
  VERSION = "1.0"
  LIMIT = 10

  def initialize(name)
    @name = name
    @count = 0
  end

  def add(amount, note = "")
    @count
  end

  def total
    @count
  end

  def extra
  end

  def each_item
    yield @name, 1
  end

  def configure
  end
end

class Outlet < Shop
  def total
    1
  end
end

$mode = :fast
