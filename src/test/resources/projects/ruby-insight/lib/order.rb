class Order
  SIZE = "big"

  def initialize
    @id = "x1"
  end

  def price(discount = "none")
    1
  end

  def name
    42
  end

  def each_line
    yield 7
  end
end

$level = "high"
order = Order.new
order.price(5)
order.price("cheap")
order.price(1, 2)
order + "x"
order.tag(level: "high")
